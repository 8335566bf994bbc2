/*
 * Handles a region choice from the picker by storing a non-null location on the view model, then
 * hiding the picker.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState

internal class RegionSelectHandler(
    private val viewModel: RegistrationViewModelProtocol,
    private val isRegionPickerPresented: MutableState<Boolean>,
) : (UserLocation?) -> Unit {

    override fun invoke(location: UserLocation?) {
        // A null selection returns early, leaving both the region and the open picker unchanged.
        val location = location ?: return
        viewModel.setRegion(location)
        setRegionPickerPresented(isRegionPickerPresented, false)
    }
}

internal fun setRegionPickerPresented(isRegionPickerPresented: MutableState<Boolean>, presented: Boolean) {
    isRegionPickerPresented.value = presented
}
