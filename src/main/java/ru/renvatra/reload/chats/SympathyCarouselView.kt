/*
 * Shows a titled horizontal carousel of sympathy cards, with the title picked by areSympathies and
 * each card reporting clicks by sympathy id. Paging happens during item composition: items near
 * the end of the list call onLoadMore, and the caller's isLoadingMoreSympathies flag adds a
 * trailing spinner while the next page loads. The caller owns both the list and the loading flag,
 * and this view keeps no state of its own.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.Sympathy
import ru.renvatra.reload.ui.theme.TextStyles

/**
 * Карусель симпатий/тех, кому понравился пользователь
 */
@Composable
fun SympathyCarouselView(
    sympathies: List<Sympathy>,
    vip: Boolean,
    areSympathies: Boolean,
    isLoadingMoreSympathies: Boolean,
    onSympathyClicked: (Int) -> Unit,
    onLoadMore: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(top = 16.dp, bottom = 13.dp),
        verticalArrangement = Arrangement.spacedBy(11.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            text = if (areSympathies)
                stringResource(id = R.string.they_like_you)
            else
                stringResource(id = R.string.you_might_like),
            style = TextStyles.titleBlock
        )

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .height(91.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.Top
        ) {

            itemsIndexed(sympathies) { i, sympathy ->
                // Request the next page when the item is close to the end of the list
                if (i + 3 >= sympathies.lastIndex) {
                    // SideEffect runs after each successful composition of that item, so one list
                    // end can produce several onLoadMore calls, one per near-end item composed or
                    // recomposed.
                    SideEffect {
                        onLoadMore()
                    }
                }

                SympathyCarouselItem(
                    Modifier.width(70.dp),
                    sympathy,
                    vip,
                    isSympathy = areSympathies
                ) {
                    // The callback gets the sympathy's id, not its position i in the row.
                    onSympathyClicked(sympathy.id)
                }
            }

            // The trailing spinner item exists only while the next page loads.
            if (isLoadingMoreSympathies) {
                // Width matches the 70dp cards so the spinner lines up as one more card.
                item { ItemLoading(Modifier.width(70.dp).height(70.dp)) }
            }
        }
    }
}
