/*
 * Drives the registration screen by reading the form values held by RegistrationViewModelPreview,
 * submitting them through UserRepository and filling three lookup lists: countries, regions and
 * cities. Signup runs in viewModelScope, stores the returned session in SessionProvider and queues
 * a navigation or error event in _registrationState. Each lookup first marks its state as loading,
 * then collects a repository flow whose success or error handler clears loading. Regions are keyed
 * by the chosen country, and cities by the chosen region.
 */
package ru.renvatra.reload.login

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.SessionProvider
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.extensions.onError
import ru.renvatra.reload.utils.extensions.onSuccess
import ru.renvatra.reload.utils.extensions.UseCaseResult

@HiltViewModel
class RegistrationViewModel @Inject constructor(
    private val database: AppDatabase,
    private val userRepository: UserRepository,
    private val sessionProvider: SessionProvider,
): RegistrationViewModelPreview() {
    /**
     * All form values are read on the calling thread before launching, so edits made while the
     * request runs do not change what is sent.
     */
    override fun registration() {
        // A submit while one is running is ignored.
        if (_loading.value) return
        val name = name.value
        // A missing city becomes -1, and a missing birthday becomes 0 for day, month and year. The
        // city id is sent as text, so 42 becomes "42".
        val city = city.value?.id ?: -1
        val email = email.value
        val password = newPasswordFieldState.value.value
        val day = birthday.value?.dayOfMonth ?: 0
        val month = birthday.value?.monthNumber ?: 0
        val year = birthday.value?.year ?: 0
        val gender = gender.value

        viewModelScope.launch {
            _loading.value = true
            val useCase = userRepository.signup(
                name = name,
                town = city.toString(),
                email = email,
                password = password,
                day = day,
                month = month,
                year = year,
                gender = gender
            )

            when (useCase) {
                is UseCaseResult.Success -> {
                    // The session (user, JWT), its id and the socket address are stored before the
                    // navigation event is queued.
                    withContext(Dispatchers.IO) { sessionProvider.setUser(useCase.value.user.toUser()) }
                    // These calls run after setUser has finished on the IO dispatcher, back on the
                    // coroutine's own dispatcher.
                    sessionProvider.setUserId(useCase.value.user.id)
                    sessionProvider.setSocketAddress(
                        address = useCase.value.user.ws.url,
                        secret = useCase.value.user.ws.secret
                    )
                    _registrationState.update {
                        it + RegistrationState.Event.NavigateToHome
                    }
                }

                is UseCaseResult.Error -> {
                    // The error is queued for IntroScreen's toast; loading is still reset below.
                    _registrationState.update {
                        // A null message falls back to the exception's toString().
                        it + RegistrationState.Event.Error(useCase.error.message ?: useCase.error.toString())
                    }
                }
            }
            // This runs after either branch, so submitting is allowed again.
            _loading.value = false
        }
    }

    /**
     * Countries load only once: a non-empty list or a request in flight makes later calls do
     * nothing.
     */
    override fun fetchCountries() {
        if (countries.value.list.isEmpty() && !countries.value.loading) {
            _countries.update { it.copy(loading = true) }

            // The flow is collected in viewModelScope, so collection stops when the ViewModel is
            // cleared.
            userRepository
                .countries()
                .onSuccess { value ->
                    _countries.update { it.copy(loading = false, list = value) }
                }.onError {
                    // A null message sets showErrorDialog to an empty string.
                    _countries.update { state ->
                        state.copy(loading = false, showErrorDialog = it.message ?: "")
                    }
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Nothing happens without a chosen country. The request is skipped when that country's regions
     * are already loaded or any regions request is in flight. For example, if regions for id 7 are
     * loaded and the country is still 7, no call is made; switching to 9 sets requestedId to 9 and
     * fetches. An empty result leaves the list empty, so the next call asks again.
     */
    override fun fetchRegions() {
        country.value?.let {
            val countryId = it.id

            if (
                !(regions.value.requestedId == countryId && regions.value.list
                    .isNotEmpty()) && !regions.value.loading
            ) {
                _regions.update {
                    it.copy(loading = true, requestedId = countryId)
                }

                userRepository
                    .regions(countryId)
                    .onSuccess { value ->
                        // A list that arrives after the country changed is dropped.
                        _regions.update { if (it.requestedId == countryId) it.copy(loading = false, list = value) else it }
                    }.onError {
                        // An error for an earlier id is ignored, just as a stale success is.
                        _regions.update { state ->
                            if (state.requestedId != countryId) state
                            else state.copy(loading = false, showErrorDialog = it.message ?: "")
                        }
                    }.launchIn(viewModelScope)
            }
        }
    }

    /**
     * The same rules as fetchRegions apply, keyed by the chosen region's id and filling the city
     * list from towns.
     */
    override fun fetchCities() {
        region.value?.let {
            val regionId = it.id

            if (
                !(cities.value.requestedId == regionId && cities.value.list
                    .isNotEmpty()) && !cities.value.loading
            ) {
                _cities.update {
                    it.copy(loading = true, requestedId = regionId)
                }

                userRepository
                    .towns(regionId)
                    .onSuccess { value ->
                        // A list that arrives after the region changed is dropped.
                        _cities.update { if (it.requestedId == regionId) it.copy(loading = false, list = value) else it }
                    }.onError {
                        _cities.update { state ->
                            if (state.requestedId != regionId) state
                            else state.copy(loading = false, showErrorDialog = it.message ?: "")
                        }
                    }.launchIn(viewModelScope)
            }
        }
    }
}
