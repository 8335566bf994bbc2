package ru.renvatra.reload.jetChat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hides the bottom sheet, then unblocks the chat or shows the block confirmation popup.
@OptIn(ExperimentalMaterial3Api::class)
internal class ChatTopBarBlockAction(
    private val scope: CoroutineScope,
    private val viewModel: ConversationViewModel,
    private val sheetState: SheetState,
    private val isBottomSheetPresented: MutableState<Boolean>,
    private val mode: State<ConversationMode>,
    private val blockPopupShown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so the unblock or popup below happens without waiting for the
        // sheet to finish hiding; the completion handler runs afterwards, even on cancellation.
        scope.launch(block = HideSheetAction(sheetState))
            .invokeOnCompletion(SheetHiddenHandler(sheetState, isBottomSheetPresented))
        // Read at click time: a chat blocked by me is unblocked directly, any other mode only opens
        // confirmation.
        when (mode.value) {
            ConversationMode.BLOCKED_BY_ME -> viewModel.unblock()
            else -> blockPopupShown.value = true
        }
    }
}
