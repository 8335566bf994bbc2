package ru.renvatra.reload.chats

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import ru.renvatra.reload.chats.data.SympathiesResponse

@Composable
internal fun LazyItemScope.SympathiesItem(
    sympathies: State<SympathiesResponse>,
    vip: State<Boolean>,
    isLoadingMoreSympathies: State<Boolean>,
    viewModel: ChatListViewModel
) {
    // All State values are read here, so this item recomposes when the items, VIP flag or loading
    // flag change.
    SympathyCarouselView(
        sympathies = sympathies.value.items,
        vip = vip.value,
        areSympathies = sympathies.value.areSympathies,
        isLoadingMoreSympathies = isLoadingMoreSympathies.value,
        onSympathyClick = { viewModel.selectSympathy(it) },
        onSympathyLoadNext = { viewModel.loadNextSympathiesPage() },
    )
}
