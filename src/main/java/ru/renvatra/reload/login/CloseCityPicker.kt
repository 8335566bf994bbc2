/*
 * Dismisses the city picker by clearing the shared flag, without changing the chosen city.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState

internal class CloseCityPicker(
    private val isCityPickerPresented: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isCityPickerPresented.value = false
    }
}
