package ru.renvatra.reload.login

import kotlinx.coroutines.flow.StateFlow

/**
 * State and actions of the login screen.
 */
interface LoginViewModelProtocol {
    val loginState: StateFlow<LoginState>

    fun updateEmailFieldState(value: String)
    fun updatePasswordFieldState(value: String)
    fun login()
    fun consumeEvent(event: LoginState.Event)
}
