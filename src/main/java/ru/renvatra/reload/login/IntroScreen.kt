/*
 * Hosts the login and registration flow on its own inner navigation stack, inside a scaffold whose
 * animated top bar follows the current inner route. The shared view model's error flow and its
 * queue of registration events are collected as state, and each value is shown as a toast or acted
 * on once and then handed back to the view model as consumed. A NavHantHost built by IntroNavGraph
 * renders the steps, and it receives both the inner controller and the parent controller, so the
 * steps can move within the flow or leave it.
 */
package ru.renvatra.reload.login

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.settings.SettingsAppBar
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.primary

/**
 * Intro maps to null, which the app bar turns into an empty title; every other path gives its
 * header text.
 */
internal fun LoginPath.title(): String? = when (this) {
    LoginPath.Intro -> null
    LoginPath.Login -> "Login"
    LoginPath.RegistrationName -> "What's your name?"
    LoginPath.RegistrationBirthday -> "Your birthday?"
    LoginPath.RegistrationLocation -> "Where are you from?"
    LoginPath.RegistrationEmail -> "Email and Password"
}

@Composable
fun IntroScreen(
    parentNavController: NavController = rememberNavController(),
    viewModel: RegistrationViewModelProtocol = hiltViewModel<RegistrationViewModel>()
) {
    val innerController = rememberNavController()
    val currentEntry by innerController.currentBackStackEntryAsState()
    // Before the inner NavHost has a back stack entry, currentEntry is null, so the route falls
    // back to Intro and the bar starts hidden.
    val currentRoute = currentEntry?.destination?.route ?: LoginPath.Intro.route
    val isTopAppBarVisible = rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current

    // Visibility is recomputed from the route on every composition: Intro hides the bar and any
    // other route shows it.
    if (currentRoute == LoginPath.Intro.route) {
        isTopAppBarVisible.value = false
    } else {
        isTopAppBarVisible.value = true
    }

    val error by viewModel.error.collectAsState()

    // Keyed on error, so a new non-null error relaunches the effect, and consumeError is called
    // only after its toast is shown.
    LaunchedEffect(error) {
        error?.let { error ->
            Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
            viewModel.consumeError()
        }
    }

    val registrationState by viewModel.registrationState.collectAsState()

    // Handles the oldest pending event and then marks it as consumed
    LaunchedEffect(registrationState.events) {
        // Only the first event is handled per launch; if consumeEvent produces a new events list,
        // the changed key relaunches the effect for the next one.
        val event = registrationState.events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            RegistrationState.Event.NavigateToHome -> {
                // Leaves the flow through the parent controller, not the inner one.
                parentNavController.navigate(route = AppPath.Chats.route)
            }
            is RegistrationState.Event.Error -> {
                Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
            }
        }
        viewModel.consumeEvent(event)
    }

    Scaffold(
        topBar = {
            AnimatedVisibility(
                visible = isTopAppBarVisible.value,
                enter = slideInVertically(initialOffsetY = { -it }),
                exit = slideOutVertically(targetOffsetY = { -it })
            ) {
                SettingsAppBar(
                    title = LoginPath
                        .valueOf(currentRoute)
                        .title() ?: "",
                    showBackButton = innerController.previousBackStackEntry != null,
                    backAction = {
                        innerController.navigateUp()
                    }
                )
            }
        },
        containerColor = primary,
        content = { paddings ->
            NavHost(
                navController = innerController,
                startDestination = LoginPath.Intro.route,
                modifier = Modifier,
                builder = IntroNavGraph(viewModel, innerController, parentNavController, paddings)
            )
        }
    )
}

@Preview
@Composable
private fun ScreenPreview() {
    // The preview relies on the default arguments, so it gets a fresh nav controller and a
    // Hilt-provided view model.
    RenvatraTheme(false) {
        IntroScreen()
    }
}
