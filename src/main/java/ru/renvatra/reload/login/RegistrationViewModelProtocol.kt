/*
 * Describes the registration view model that the sign-up steps share. Name, birthday and gender
 * are MutableState that screens write to directly. Location choices, lists, email and status are
 * read-only flows, changed only through the set, fetch and update methods.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDate
import ru.renvatra.reload.settings.PasswordFieldState

/**
 * State and actions shared by the intro screen and every registration step.
 */
interface RegistrationViewModelProtocol {
    /**
     * The birthday step keeps this same state object and assigns it when OK is pressed.
     */
    var name: MutableState<String>
    var birthday: MutableState<LocalDate?>
    var gender: MutableState<String>

    /**
     * Each selection pairs with a list state, and the location step enables Next only when all
     * three selections are non-null.
     */
    val country: StateFlow<UserLocation?>
    val countries: StateFlow<UserLocationsState>
    val region: StateFlow<UserLocation?>
    val regions: StateFlow<UserLocationsState>
    val city: StateFlow<UserLocation?>
    val cities: StateFlow<UserLocationsState>

    val email: StateFlow<String>
    var newPasswordFieldState: MutableState<PasswordFieldState>
    var confirmPasswordFieldState: MutableState<PasswordFieldState>

    val registrationState: StateFlow<RegistrationState>
    val loading: StateFlow<Boolean>
    val error: StateFlow<Exception?>

    fun consumeError()
    fun consumeEvent(event: RegistrationState.Event)
    fun registration()
    fun fetchCountries()
    fun setCountry(country: UserLocation)
    fun fetchRegions()
    fun setRegion(region: UserLocation)
    fun fetchCities()
    fun setCity(city: UserLocation)
    fun updateEmail(value: String)
    fun updateNewPasswordFieldState(value: String)
    fun updateConfirmNewPasswordFieldState(value: String)
}
