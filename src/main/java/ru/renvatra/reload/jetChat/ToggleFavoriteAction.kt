/*
 * Callable object for the favorite menu entry: it launches a sheet hide in scope, and when that
 * job completes it clears isBottomSheetPresented if the sheet is no longer visible.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class ToggleFavoriteAction(
    private val scope: CoroutineScope,
    private val viewModel: ConversationViewModel,
    private val stateBottom: SheetState,
    private val isBottomSheetPresented: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            stateBottom.hide()
        }.invokeOnCompletion {
            if (!stateBottom.isVisible) {
                isBottomSheetPresented.value = false
            }
        }
        // Runs right after the hide is launched, without waiting for it, so the favorite state
        // changes while the sheet is still closing.
        viewModel.toggleFavorite()
    }
}
