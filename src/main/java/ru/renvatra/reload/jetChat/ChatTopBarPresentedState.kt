/*
 * Each call creates a new MutableState starting at false, so callers never share one flag.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ChatTopBarPresentedState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
