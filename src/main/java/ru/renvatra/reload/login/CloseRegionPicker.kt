/*
 * Callable that hides the region picker by writing false into the shared presentation flag.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState

internal class CloseRegionPicker(
    private val isRegionPickerPresented: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        setRegionPickerPresented(isRegionPickerPresented, false)
    }
}
