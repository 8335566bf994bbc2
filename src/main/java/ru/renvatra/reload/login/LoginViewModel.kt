/*
 * Keeps the login screen's fields, loading flag and pending events in one state flow. login sends
 * the current credentials, then either stores the session and queues NavigateToHome, or queues an
 * Error. Each event stays in the list until consumeEvent removes it.
 */
package ru.renvatra.reload.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import ru.renvatra.reload.networking.SessionProvider
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.extensions.onError
import ru.renvatra.reload.utils.extensions.onSuccess

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val sessionProvider: SessionProvider,
) : ViewModel(), LoginViewModelProtocol {

    private val _loginState = MutableStateFlow(LoginState())
    override val loginState: StateFlow<LoginState> = _loginState.asStateFlow()

    override fun updateEmailFieldState(value: String) {
        _loginState.update { it.copy(email = value) }
    }

    override fun updatePasswordFieldState(value: String) {
        _loginState.update { it.copy(password = value) }
    }

    override fun login() {
        val state = _loginState.value
        // Repeat taps during a request are ignored, and the credentials sent are the ones in state
        // before loading was set.
        if (state.loading) return
        _loginState.update { it.copy(loading = true) }

        userRepository
            .login(state.email, state.password)
            .onSuccess { user ->
                // The session (user, JWT) and the events socket are stored before leaving for the
                // chats.
                withContext(Dispatchers.IO) { sessionProvider.setUser(user.toUser()) }
                sessionProvider.setSocketAddress(address = user.ws.url, secret = user.ws.secret)
                // Navigation is queued only after the user and the socket address are stored.
                _loginState.update { it.copy(loading = false, events = it.events + LoginState.Event.NavigateToHome) }
            }.onError { error ->
                _loginState.update {
                    // An exception without a message falls back to its toString.
                    it.copy(loading = false, events = it.events + LoginState.Event.Error(error.message ?: error.toString()))
                }
            }.launchIn(viewModelScope)
    }

    override fun consumeEvent(event: LoginState.Event) {
        // List minus drops only the first equal entry, so two identical Error events need two
        // calls.
        _loginState.update { it.copy(events = it.events - event) }
    }
}
