/*
 * Suspend function object that hides the given sheet state and returns once hide() completes, so
 * it must be called from a coroutine.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class HideSheetAction(
    private val stateBottom: SheetState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stateBottom.hide()
    }
}
