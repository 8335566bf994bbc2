/*
 * Callable that hides the country picker by clearing the shared presented flag.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState

internal class CloseCountryPicker(private val isCountryPickerPresented: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isCountryPickerPresented.value = false
    }
}
