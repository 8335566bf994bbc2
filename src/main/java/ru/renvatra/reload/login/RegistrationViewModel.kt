package ru.renvatra.reload.login

import android.util.Log
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.SessionProvider
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.extensions.onError
import ru.renvatra.reload.utils.extensions.onSuccess
import ru.renvatra.reload.utils.extensions.UseCaseResult

class RegistrationViewModel @Inject constructor(
    private val database: AppDatabase,
    private val userRepository: UserRepository,
    private val sessionProvider: SessionProvider,
): RegistrationViewModelPreview() {
    override fun registration() {
        // Values are read before the coroutine starts, so the request uses what the form held when
        // registration was triggered.
        val name = name.value
        // Without a chosen city, -1 is sent as the string "-1".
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
                city = city.toString(),
                email = email,
                password = password,
                day = day,
                month = month,
                year = year,
                gender = gender
            )

            when (useCase) {
                is UseCaseResult.Success -> {
                    // The session id and socket address are stored before the navigation event is
                    // queued.
                    sessionProvider.userId = useCase.value.user.id
                    sessionProvider.setSocketAddress(
                        url = useCase.value.user.ws.url,
                        secret = useCase.value.user.ws.secret
                    )
                    _registrationState.update {
                        it.copy() + RegistrationState.Event.NavigateToHome
                    }
                }

                is UseCaseResult.Error -> {
                    // Errors are only logged here; loading is still reset below.
                    Log.d("🟣", "useCase.error ${useCase.error}")
                }
            }
            _loading.value = false
        }
    }

    override fun fetchCountries() {
        // Repeated calls do nothing once countries are loaded or while a request is running; an
        // empty result allows a retry.
        if (countries.value.list.isEmpty() && !countries.value.loading) {
            _countries.update { it.copy(loading = true) }

            userRepository
                .countries()
                .onSuccess { value ->
                    _countries.update { it.copy(loading = false, list = value) }
                }.onError {
                    _countries.update { medatat ->
                        medatat.copy(loading = false, error = it.message ?: "")
                    }
                }.launchIn(viewModelScope)
        }
    }

    override fun fetchRegions() {
        country.value?.let {
            val countryId = it.id

            // Refetch only when the country differs from the last requested one or that list came
            // back empty, and no request is in flight. While one country's regions are loading, a
            // call for another country is skipped.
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
                        _regions.update { it.copy(loading = false, list = value) }
                    }.onError {
                        _regions.update { medatat ->
                            medatat.copy(loading = false, error = it.message ?: "")
                        }
                    }.launchIn(viewModelScope)
            }
        }
    }

    override fun fetchCities() {
        region.value?.let {
            val regionId = it.id

            // Same rule as regions: a new request only for a different region or an empty list,
            // and never while one is loading.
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
                        _cities.update { it.copy(loading = false, list = value) }
                    }.onError {
                        _cities.update { medatat ->
                            medatat.copy(loading = false, error = it.message ?: "")
                        }
                    }.launchIn(viewModelScope)
            }
        }
    }
}
