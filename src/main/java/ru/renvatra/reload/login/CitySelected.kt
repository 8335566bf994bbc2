/*
 * City-picker callback: a non-null location is stored through the view model, then the shared flag
 * hides the picker; null is ignored.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState

internal class CitySelected(
    private val viewModel: RegistrationViewModelProtocol,
    private val isCityPickerPresented: MutableState<Boolean>,
) : (UserLocation?) -> Unit {
    override fun invoke(location: UserLocation?) {
        if (location != null) {
            viewModel.setCity(location)
            isCityPickerPresented.value = false
        }
    }
}
