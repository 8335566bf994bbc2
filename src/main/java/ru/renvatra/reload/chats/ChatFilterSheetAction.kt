/*
 * Closes the chat filter bottom sheet and applies the chosen filter. The launched coroutine first
 * suspends in `hide`, then passes the filter to the view model. Its completion handler then clears
 * the presented flag.
 */
package ru.renvatra.reload.chats

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.renvatra.reload.chats.data.ChatFilter

@OptIn(ExperimentalMaterial3Api::class)
class ChatFilterSheetAction(
    private val scope: CoroutineScope,
    private val stateBottom: SheetState,
    private val viewModel: ChatListViewModel,
    private val filter: ChatFilter,
    private val isBottomSheetPresented: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            stateBottom.hide()
            viewModel.setChatFilter(filter)
        }.invokeOnCompletion {
            // The handler also runs if the coroutine is cancelled or fails, so the flag becomes
            // false only once the sheet is really gone.
            if (!stateBottom.isVisible) {
                isBottomSheetPresented.value = false
            }
        }
    }
}
