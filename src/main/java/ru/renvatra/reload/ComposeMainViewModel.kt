/*
 * Holds the main activity's UI state in a StateFlow that screens observe read-only. When the view
 * model is created, it puts the Search route into that state as the start navigation screen.
 */
package ru.renvatra.reload

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.renvatra.reload.networking.repositories.UserRepository

@HiltViewModel
class ComposeMainViewModel @Inject constructor(
    private val userRepository: UserRepository,
) : ViewModel() {
    /**
     * Private mutable backing flow; outside code only sees the read-only view and changes it
     * through setStartNavigationScreen.
     */
    private val _mainActivityState = MutableStateFlow(MainActivityState())
    val mainActivityState: StateFlow<MainActivityState> = _mainActivityState.asStateFlow()


    /**
     * Both login-status calls write the same Search route, so after init the state always holds
     * it.
     */
    init {
        getUserLoginStatus()
        getGlobalFlags()
        getUserLoginStatus()
    }

    private fun getUserLoginStatus() {
        setStartNavigationScreen(AppPath.Search.route)
    }

    fun setStartNavigationScreen(navigationScreen: String) {
        // update applies the copy atomically, so only startNavigationScreen changes and concurrent
        // updates to other fields are not lost.
        _mainActivityState.update { currentState ->
            currentState.copy(startNavigationScreen = navigationScreen)
        }
    }

    private fun getGlobalFlags() {
    }

    private fun saveFeatureFlag() {
    }

    private fun updateFirebaseToken() {
    }

    fun saveNotificationSession(sessionId: String) {
    }
}
