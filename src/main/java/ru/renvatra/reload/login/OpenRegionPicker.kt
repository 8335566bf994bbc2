/*
 * Opens the region picker once a country is chosen. It returns early while country is null;
 * otherwise it starts loading regions and shows the picker.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class OpenRegionPicker(
    private val viewModel: RegistrationViewModelProtocol,
    private val country: State<UserLocation?>,
    private val isRegionPickerPresented: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        country.value ?: return
        viewModel.fetchRegions()
        isRegionPickerPresented.value = true
    }
}
