/*
 * Fills a LazyGridScope with the search screen's grid content. It always emits a header row of
 * filter buttons, then one body chosen from the current State values: the profile items (plus a
 * paging spinner), a loading spinner, an error placeholder or a blank box. Filter clicks go to the
 * view model through FilterClick, and profiles near the end of the list ask the view model for the
 * next page.
 */
package ru.renvatra.reload.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R
import ru.renvatra.reload.profile.ProfileErrorPlaceholder
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.primary

// Содержимое сетки экрана поиска: заголовок с фильтрами, затем анкеты
// с подгрузкой следующей страницы либо заглушка загрузки, ошибки или пустого результата.
internal class SearchGridContent(
    private val columnsCount: Int,
    private val filterState: State<SearchFilter>,
    private val viewModel: SearchViewModel,
    private val profilesState: State<SearchResponse?>,
    private val areProfilesLoadingState: State<Boolean>,
    private val profilesErrorMessageState: State<String?>,
    private val isLoadingMoreProfilesState: State<Boolean>
) : (LazyGridScope) -> Unit {

    override fun invoke(gridScope: LazyGridScope) {
        // The header always comes first, whichever body follows.
        gridScope.item(span = HeaderSpan(columnsCount)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                // There is one button per SearchFilter constant, in declaration order; the one
                // equal to filterState gets a primary background with white content, and the rest
                // are white with grey8 content.
                for (filter in SearchFilter.values()) {
                    Button(
                        modifier = Modifier,
                        colors = ButtonDefaults.buttonColors(
                            if (filterState.value == filter) primary else Color.White,
                            if (filterState.value == filter) Color.White else grey8
                        ),
                        elevation = ButtonDefaults.buttonElevation(5.dp, 5.dp, 5.dp, 5.dp, 5.dp),
                        onClick = FilterClick(viewModel, filter)
                    ) {
                        FilterLabel(filter)
                    }
                }
            }
        }

        // Branch order sets priority: non-empty profiles win, so a loading flag or error message
        // set while profiles exist is not shown in their place.
        if (profilesState.value != null &&
            !profilesState.value!!.items.isEmpty()
        ) {
            // The value is read into a local so the null check smart-casts; the outer condition
            // already checked it.
            val currentProfilesResponse = profilesState.value
            if (currentProfilesResponse != null) {
                val lastIndex = currentProfilesResponse.items.lastIndex
                gridScope.itemsIndexed(currentProfilesResponse.items) { index, profile ->
                    // Подгружаем следующую страницу, когда до конца списка осталось несколько анкет
                    if (index + 3 >= lastIndex) {
                        // With 20 profiles lastIndex is 19, so items 16 to 19 each trigger a load;
                        // SideEffect runs after every successful composition of such an item, so
                        // this call can happen several times for one page.
                        SideEffect { viewModel.loadNextProfilesPage() }
                    }
                    SearchProfileItem(profile.avatar, profile.status, {})
                }
                if (isLoadingMoreProfilesState.value) {
                    // The span covers all columnsCount columns, so the paging spinner sits on its
                    // own row below the profiles.
                    gridScope.item(span = { GridItemSpan(columnsCount) }) {
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                }
            }
        } else if (areProfilesLoadingState.value) {
            // With no span argument, this item and the two placeholders below take one grid cell,
            // not the whole row.
            gridScope.item {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        } else if (profilesErrorMessageState.value != null) {
            gridScope.item {
                ProfileErrorPlaceholder(
                    Modifier.height(400.dp).fillMaxWidth(),
                    profilesErrorMessageState.value ?: stringResource(R.string.error_unknown),
                    {}
                )
            }
        } else {
            // This branch is reached when profiles are null or empty and neither loading nor error
            // is set, which includes an empty search result.
            gridScope.item {
                Box(modifier = Modifier.fillMaxWidth().height(400.dp))
            }
        }
    }
}
