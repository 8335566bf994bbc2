/*
 * Immutable login screen state: form fields, loading flag, error text and queued one-off events.
 */
package ru.renvatra.reload.login

data class LoginState(
    val loading: Boolean = false,
    val showErrorDialog: String = "",
    val email: String = "",
    val password: String = "",
    val events: List<Event> = mutableListOf()
) {
    /**
     * Sealed, so a when over events can be exhaustive.
     */
    sealed class Event {
        data class Error(val message: String) : Event()

        object NavigateToHome : Event()
        object NavigateToLoginReset : Event()
    }
}
