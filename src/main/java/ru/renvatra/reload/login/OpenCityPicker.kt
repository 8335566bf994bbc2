/*
 * Opens the city picker by asking the view model to load cities and then showing the picker. It
 * does nothing while no region is chosen.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class OpenCityPicker(
    private val viewModel: RegistrationViewModelProtocol,
    private val region: State<UserLocation?>,
    private val isCityPickerPresented: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        region.value ?: return
        viewModel.fetchCities()
        isCityPickerPresented.value = true
    }
}
