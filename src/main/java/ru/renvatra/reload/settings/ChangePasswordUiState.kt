package ru.renvatra.reload.settings

/**
 * State of the change-password screen; events are handled by the screen one at a time.
 */
data class ChangePasswordUiState(
    val events: List<Event> = emptyList(),
    val loading: Boolean = false,
    val oldPasswordFieldState: PasswordFieldState = PasswordFieldState(),
    val newPasswordFieldState: PasswordFieldState = PasswordFieldState(),
    val confirmNewPasswordFieldState: PasswordFieldState = PasswordFieldState(),
) {
    sealed class Event {
        data class Error(val message: String) : Event()
        object PopBackStack : Event()
        object SuccessfulUpdate : Event()
    }
}
