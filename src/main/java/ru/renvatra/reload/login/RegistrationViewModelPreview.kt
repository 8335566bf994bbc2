/*
 * Holds the registration form's state for a Compose screen: name, birthday and password fields as
 * Compose MutableState, and location, email, loading, error and registration events as read-only
 * StateFlows over mutable backing flows, all protected except the country's. Picking a location
 * clears the levels beneath it, and picking the current value again changes nothing. Password
 * edits show their text at once and are checked after a one-second pause. The registration and
 * fetch methods have empty bodies, and the class is open.
 */
package ru.renvatra.reload.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import ru.renvatra.reload.settings.PasswordFieldState
import ru.renvatra.reload.utils.extensions.isPasswordValid
import ru.renvatra.reload.views.passwordStrength

open class RegistrationViewModelPreview : ViewModel(), RegistrationViewModelProtocol {

    override var name: MutableState<String> = mutableStateOf("")
    override var birthday: MutableState<LocalDate?> = mutableStateOf(null)
    override var gender: MutableState<String> = mutableStateOf("M")

    private val _country = MutableStateFlow<UserLocation?>(null)
    override val country: StateFlow<UserLocation?> = _country.asStateFlow()

    protected val _countries = MutableStateFlow<UserLocationsState>(UserLocationsState())
    override val countries: StateFlow<UserLocationsState> = _countries.asStateFlow()

    protected val _region = MutableStateFlow<UserLocation?>(null)
    override val region: StateFlow<UserLocation?> = _region.asStateFlow()

    protected val _regions = MutableStateFlow<UserLocationsState>(UserLocationsState())
    override val regions: StateFlow<UserLocationsState> = _regions.asStateFlow()

    protected val _city = MutableStateFlow<UserLocation?>(null)
    override val city: StateFlow<UserLocation?> = _city.asStateFlow()

    protected val _cities = MutableStateFlow<UserLocationsState>(UserLocationsState())
    override val cities: StateFlow<UserLocationsState> = _cities.asStateFlow()

    protected val _email = MutableStateFlow<String>("")
    override val email: StateFlow<String> = _email.asStateFlow()

    override var newPasswordFieldState: MutableState<PasswordFieldState> = mutableStateOf(
        PasswordFieldState(
            "",
            false,
            passwordStrength = 0f,
            error = false
        )
    )
    override var confirmPasswordFieldState: MutableState<PasswordFieldState> = mutableStateOf(
        PasswordFieldState(
            "",
            false,
            passwordStrength = 0f,
            error = false
        )
    )

    /**
     * Holds pending one-shot events; consumeEvent removes them one at a time with the minus
     * operator.
     */
    protected val _registrationState: MutableStateFlow<RegistrationState> = MutableStateFlow(
        value = RegistrationState()
    )
    override val registrationState: StateFlow<RegistrationState> = _registrationState.asStateFlow()

    protected val _loading = MutableStateFlow<Boolean>(false)
    override val loading: StateFlow<Boolean> = _loading.asStateFlow()

    protected val _error = MutableStateFlow<Exception?>(null)
    override val error: StateFlow<Exception?> = _error.asStateFlow()

    /**
     * The new password's pending check. The confirmation has its own, so typing there does not
     * cancel the new password's check.
     */
    private var job: CompletableJob = Job()
    /**
     * Stays null until the first confirmation keystroke.
     */
    private var confirmJob: Job? = null

    // Hands out a fresh job once the previous one has been cancelled
    private fun getJob(): CompletableJob {
        // A coroutine launched with a cancelled Job as its parent is cancelled at once, so a
        // cancelled job must be replaced before the next launch.
        if (job.isCancelled) {
            job = Job()
        }
        return job
    }

    override fun consumeError() {
        _error.value = null
    }

    override fun consumeEvent(event: RegistrationState.Event) {
        // update applies the removal atomically, so two events consumed together cannot overwrite
        // each other's removal.
        viewModelScope.launch(Dispatchers.IO) {
            _registrationState.update { values -> values - event }
        }
    }

    override fun registration() {

    }

    override fun fetchCountries() {

    }

    override fun setCountry(country: UserLocation) {
        // Selecting an equal country returns early, so the region and city chosen under it are
        // kept.
        if (_country.value == country) return

        // Selecting a new country clears region and city with their lists, since they belonged to
        // the old country.
        _country.value = country
        _region.value = null
        _regions.value = UserLocationsState()
        _city.value = null
        _cities.value = UserLocationsState()
    }

    override fun fetchRegions() {

    }

    override fun setRegion(region: UserLocation) {
        // As with the country, an equal region returns early; otherwise the city and its list are
        // cleared.
        if (_region.value == region) return

        _region.value = region
        _city.value = null
        _cities.value = UserLocationsState()
    }

    override fun fetchCities() {

    }

    override fun setCity(city: UserLocation) {
        if (_city.value == city) return

        _city.value = city
    }

    override fun updateEmail(value: String) {
        _email.value = value
    }

    override fun updateNewPasswordFieldState(value: String) {
        newPasswordFieldState.value = newPasswordFieldState.value.copy(value = value)
        // Debounce: typing "a", "ab", "abc" quickly cancels each pending check, so only "abc" is
        // evaluated, one second after the last keystroke.
        getJob().cancel()
        viewModelScope.launch(getJob()) {
            delay(1000L)
            // The value is written again with the captured text, which still matches the field
            // because any newer keystroke would have cancelled this check.
            newPasswordFieldState.value = newPasswordFieldState.value.copy(
                value = value,
                passwordStrength = passwordStrength(value),
                error = !isPasswordValid(value)
            )
            // Rechecks the confirmation against the new password: new "abc1" with confirmation
            // "abc" gives error true and strength 0.05, while equal texts, even both empty, give
            // strength 1 and no error.
            confirmPasswordFieldState.value = confirmPasswordFieldState.value.copy(
                error = value != confirmPasswordFieldState.value.value,
                passwordStrength = if (value != confirmPasswordFieldState.value.value) 0.05f else 1f
            )
        }
    }

    override fun updateConfirmNewPasswordFieldState(value: String) {
        confirmPasswordFieldState.value = confirmPasswordFieldState.value.copy(value = value)
        // This job is a child of viewModelScope, so after cancelling it a fresh launch needs no
        // replacement job.
        confirmJob?.cancel()
        confirmJob = viewModelScope.launch {
            delay(1000L)
            // Compares against the new password's current text, which is set before its own
            // delayed check runs, so a mismatch shows even while that check is pending.
            val hasError = value != newPasswordFieldState.value.value
            val meter = if (value != newPasswordFieldState.value.value) 0.05f else 1f
            confirmPasswordFieldState.value =
                confirmPasswordFieldState.value.copy(value = value, error = hasError, passwordStrength = meter)
        }
    }
}
