package ru.renvatra.reload.chats

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ChatListViewNavigationIcon(
    scope: CoroutineScope,
    viewModel: ChatListViewModel,
) {
    IconButton(
        onClick = {
            scope.launch {
                viewModel._menu.emit(Unit)
            }
        },
    ) {
    }
}
