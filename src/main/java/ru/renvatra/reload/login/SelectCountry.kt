/*
 * Callable that stores a picked country on the view model, then closes the picker.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState

internal class SelectCountry(
    private val viewModel: RegistrationViewModelProtocol,
    private val isCountryPickerPresented: MutableState<Boolean>,
) : (UserLocation?) -> Unit {
    override fun invoke(location: UserLocation?) {
        // A null selection is ignored and the picker stays open.
        if (location == null) return

        viewModel.setCountry(location)
        isCountryPickerPresented.value = false
    }
}
