/*
 * Completion handler for a sheet-hide job: it clears isBottomSheetPresented only when the sheet is
 * no longer visible, so an interrupted hide that leaves the sheet showing keeps it presented.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
internal class SheetHiddenHandler(
    private val stateBottom: SheetState,
    private val isBottomSheetPresented: MutableState<Boolean>,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        if (!stateBottom.isVisible) {
            isBottomSheetPresented.value = false
        }
    }
}
