/*
 * Holds the change-password screen's state in one state flow and replaces it with edited copies on
 * each input. Typing a new password recomputes its strength and re-checks the confirmation against
 * it. updatePassword sends the old and new values to the repository and reports the outcome as
 * events, which the screen hands back through consumeEvent after acting on them.
 */
package ru.renvatra.reload.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.extensions.onError
import ru.renvatra.reload.utils.extensions.onSuccess
import ru.renvatra.reload.views.passwordStrength

/**
 * Change password. The new password gets its strength step (views.passwordStrength); the
 * confirmation is 1.0 when it equals the new password and 0.05 when it does not. The site changes
 * the password once it agrees with the old one.
 */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(private val userRepository: UserRepository) : ViewModel() {

    private val _changePasswordUiState = MutableStateFlow(ChangePasswordUiState())
    val changePasswordUiState: StateFlow<ChangePasswordUiState> = _changePasswordUiState.asStateFlow()

    fun consumeEvent(event: ChangePasswordUiState.Event) {
        // Called by the screen with an event it has already acted on, which is subtracted from the
        // state through its minus operator.
        _changePasswordUiState.update { it - event }
    }

    fun updateOldPasswordFieldState(value: String) {
        _changePasswordUiState.update {
            it.copy(oldPasswordFieldState = it.oldPasswordFieldState.copy(value = value, error = false))
        }
    }

    fun updateNewPasswordVisibility() {
        _changePasswordUiState.update {
            it.copy(
                newPasswordFieldState = it.newPasswordFieldState.copy(
                    passwordVisibility = !it.newPasswordFieldState.passwordVisibility
                )
            )
        }
    }

    fun updateNewPasswordFieldState(value: String) {
        val strength = passwordStrength(value)
        // An error needs a non-empty value below full strength (1.0), so a cleared field shows
        // none. The confirmation is rebuilt too: if it holds "abc1" and the new password goes from
        // "abc1" to "abc12", it drops from 1.0 to 0.05 and shows an error.
        _changePasswordUiState.update {
            it.copy(
                newPasswordFieldState = it.newPasswordFieldState.copy(
                    value = value,
                    passwordStrength = strength,
                    error = value.isNotEmpty() && strength != 1.0f
                ),
                confirmNewPasswordFieldState = confirmation(it.confirmNewPasswordFieldState.value, value),
            )
        }
    }

    fun updateConfirmNewPasswordFieldState(value: String) {
        _changePasswordUiState.update {
            it.copy(confirmNewPasswordFieldState = confirmation(value, it.newPasswordFieldState.value))
        }
    }

    fun updatePassword() {
        val state = _changePasswordUiState.value
        // A second tap while a request runs is ignored.
        if (state.loading) return
        if (state.oldPasswordFieldState.value.isBlank()) {
            _changePasswordUiState.update {
                it.copy(oldPasswordFieldState = it.oldPasswordFieldState.copy(error = true)) +
                    ChangePasswordUiState.Event.Error("Enter old password")
            }
            return
        }
        // state was read before this update, so the request below uses the values as they stood
        // when the tap came.
        _changePasswordUiState.update { it.copy(loading = true) }
        // Nothing runs until launchIn collects the flow in viewModelScope, which also cancels it
        // when the view model is cleared; loading returns to false on either outcome.
        userRepository.changePassword(state.oldPasswordFieldState.value, state.newPasswordFieldState.value)
            .onSuccess {
                _changePasswordUiState.update {
                    it.copy(loading = false) + ChangePasswordUiState.Event.SuccessfulUpdate + ChangePasswordUiState.Event.PopBackStack
                }
            }
            .onError { error ->
                _changePasswordUiState.update {
                    it.copy(loading = false) + ChangePasswordUiState.Event.Error(error.message ?: error.toString())
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Builds a fresh field, so the confirmation's visibility flag resets to false on each rebuild.
     * Two empty values count as matching (1.0, no error); an empty confirmation against a typed
     * password gets 0.05 but no error.
     */
    private fun confirmation(value: String, newPassword: String): PasswordFieldState {
        val matches = value == newPassword
        return PasswordFieldState(
            value = value,
            passwordStrength = if (matches) 1.0f else 0.05f,
            error = value.isNotEmpty() && !matches,
        )
    }
}
