package ru.renvatra.reload.login

/**
 * Pending one-off events of the registration flow, handled by IntroScreen one at a time.
 */
data class RegistrationState(
    val events: List<Event> = emptyList(),
) {
    sealed class Event {
        object NavigateToHome : Event()
        data class Error(val message: String) : Event()
    }
}

operator fun RegistrationState.plus(event: RegistrationState.Event): RegistrationState =
    copy(events = events + event)

operator fun RegistrationState.minus(event: RegistrationState.Event): RegistrationState =
    copy(events = events - event)
