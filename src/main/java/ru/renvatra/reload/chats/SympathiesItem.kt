package ru.renvatra.reload.chats

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import ru.renvatra.reload.chats.data.SympathiesResponse

@Composable
internal fun LazyItemScope.SympathiesHeader(
    sympathies: State<SympathiesResponse?>,
    vip: State<Boolean>,
    isLoadingMoreSympathies: State<Boolean>,
    viewModel: ChatListViewModel
) {
    // All State values are read here, so this item recomposes when the items, VIP flag or loading
    // flag change. Nothing is shown until the first page has come.
    val response = sympathies.value ?: return
    SympathyCarouselView(
        sympathies = response.items,
        vip = vip.value,
        areSympathies = response.areSympathies,
        isLoadingMoreSympathies = isLoadingMoreSympathies.value,
        onSympathyClicked = { viewModel.selectSympathy(it) },
        onLoadMore = { viewModel.loadNextSympathiesPage() },
    )
}
