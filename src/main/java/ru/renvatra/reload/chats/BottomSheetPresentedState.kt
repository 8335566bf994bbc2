/*
 * Produces a new Compose boolean state, starting at false, each time it is invoked.
 */
package ru.renvatra.reload.chats

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object BottomSheetPresentedState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
