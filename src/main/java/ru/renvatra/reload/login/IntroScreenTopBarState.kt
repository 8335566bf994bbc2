/*
 * Supplies a new MutableState<Boolean>, starting false, on each invocation.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object IntroScreenTopBarState : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
