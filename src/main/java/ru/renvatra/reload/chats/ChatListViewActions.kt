/*
 * Shows a filter icon in the row only while the messages tab is selected. Tapping it sets the
 * caller's bottom-sheet flag to true; this code never sets it back to false. A badge marks the
 * icon whenever the chosen filter is anything other than ALL, so a narrowed list is visible
 * without opening the sheet.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.ChatFilter
import ru.renvatra.reload.chats.data.MessengerTab
import ru.renvatra.reload.ui.theme.white

@Composable
internal fun RowScope.ChatListViewActions(
    viewModel: ChatListViewModel,
    isBottomSheetPresented: MutableState<Boolean>,
    chatFilter: State<ChatFilter>,
) {
    // On any other tab nothing is emitted, so the row holds no filter control at all.
    if (viewModel.tab.value == MessengerTab.MESSAGES) {
        BadgedBox(
            modifier = Modifier.clickable { isBottomSheetPresented.value = true }.padding(
                horizontal = 12.dp,
            ),
            badge = {
                if (chatFilter.value != ChatFilter.ALL) {
                    // An empty Badge draws as a small dot with no count, which is enough to show
                    // that a filter is active.
                    Badge {
                    }
                }
            },
        ) {
            Icon(Icons.Filled.FilterList, contentDescription = stringResource(R.string.chat_list_filter), tint = white)
        }
    }
}
