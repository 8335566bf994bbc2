package ru.renvatra.reload.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Span of the filter header: the whole grid row.
 */
internal class HeaderSpan(private val columnsCount: Int) : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(columnsCount)
}

/**
 * Sets the filter, then searches again with it.
 */
internal class FilterClick(
    private val viewModel: SearchViewModel,
    private val filter: SearchFilter,
) : () -> Unit {
    override fun invoke() {
        viewModel.filter.value = filter
        viewModel.fetchProfiles()
    }
}

@Composable
internal fun FilterLabel(filter: SearchFilter) {
    Text(filter.title())
}

/**
 * The icon of the app bar's button that opens the search filter.
 */
@Composable
internal fun searchIcon() {
    Icon(imageVector = Icons.Filled.Tune, contentDescription = "Search filter")
}
