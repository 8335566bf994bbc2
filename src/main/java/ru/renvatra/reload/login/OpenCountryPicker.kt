/*
 * Starts loading countries through the view model, then marks the country picker as shown, with no
 * precondition.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState

internal class OpenCountryPicker(
    private val viewModel: RegistrationViewModelProtocol,
    private val isCountryPickerPresented: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        viewModel.fetchCountries()
        isCountryPickerPresented.value = true
    }
}
