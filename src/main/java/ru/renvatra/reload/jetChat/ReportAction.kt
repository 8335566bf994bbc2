/*
 * Callable object for the report menu entry: it launches a sheet hide in scope, and when that job
 * completes it clears isBottomSheetPresented if the sheet is no longer visible.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class ReportAction(
    private val scope: CoroutineScope,
    private val stateBottom: SheetState,
    private val isBottomSheetPresented: MutableState<Boolean>,
    private val reportPopupShown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            stateBottom.hide()
        }.invokeOnCompletion {
            if (!stateBottom.isVisible) {
                isBottomSheetPresented.value = false
            }
        }
        // Set immediately after the launch, not in the completion handler, so the report popup
        // flag is up while the sheet is still animating away.
        reportPopupShown.value = true
    }
}
