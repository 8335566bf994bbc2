/*
 * Menu button that, on each tap, emits a Unit event into the view model's _menu flow. Whatever
 * collects that flow decides what opening the menu does.
 */
package ru.renvatra.reload.chats

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import ru.renvatra.reload.R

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
                // The click callback cannot suspend, so the emit runs in a coroutine launched on
                // the caller's scope, and each tap launches its own.
                viewModel._menu.emit(Unit)
            }
        },
    ) {
        Icon(Icons.Filled.Menu, contentDescription = stringResource(R.string.chat_list_menu))
    }
}
