/*
 * Renders the email and password login form and reacts to the login state that the view model
 * publishes. Each field edit goes to the view model, and the fields read their text back from the
 * collected state. While a request is loading, the inputs are disabled and the button is replaced
 * by a spinner in the same spot. One-off events in the state, such as navigation or error
 * messages, are handled in a side effect and then reported back to the view model as consumed.
 */
package ru.renvatra.reload.login

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.jetChat.BannerButton
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.success
import ru.renvatra.reload.utils.extensions.renvatraColors

/**
 * Only parentNavController is used for navigation. The view model is typed by its protocol, so a
 * caller can supply a different implementation instead of the injected one.
 */
@Composable
fun LoginScreen(
    parentNavController: NavController = rememberNavController(),
    navController: NavController = rememberNavController(),
    paddingValues: PaddingValues = PaddingValues(),
    viewModel: LoginViewModelProtocol = hiltViewModel<LoginViewModel>(),
) {

    // Collecting the flow as state makes the screen recompose on every new LoginState, and all
    // reads below go through state.value.
    val state = viewModel.loginState.collectAsState()
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Hides the soft keyboard and clears focus together, so no field keeps the cursor once login
    // starts.
    val dismissKeyboard = {
        keyboardController?.hide()
        focusManager.clearFocus()
    }

    // Handles one pending event at a time and marks it consumed afterwards
    LaunchedEffect(state.value.events){
        // The effect is keyed on the events list, so it restarts whenever that list changes. If
        // consuming an event changes the list, the next pending event is handled in the following
        // run.
        state.value.events.firstOrNull()?.let{ event ->
            when (event) {
                LoginState.Event.NavigateToHome -> {
                    // Navigates on the parent controller, which leaves this screen's own
                    // navigation host.
                    parentNavController.navigate(AppPath.Chats.route)
                }

                LoginState.Event.NavigateToLoginReset -> {}
                is LoginState.Event.Error -> {
                    // Shows the error text supplied by the event in a long toast.
                    Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                }
            }
            // Reports the event only after acting on it, so the same event is not acted on again
            // if the effect re-runs.
            viewModel.consumeEvent(event)
        }
    }


    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // Fields are disabled while loading, so the credentials cannot change during a request.
        OutlinedTextField(
            value = state.value.email,
            onValueChange = viewModel::updateEmailFieldState,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.value.loading,
            label = { Text("Email") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done,
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.renvatraColors(),
        )

        // Masking changes only how the text is displayed; the state still holds the plain
        // password.
        OutlinedTextField(
            value = state.value.password,
            onValueChange = viewModel::updatePasswordFieldState,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.value.loading,
            label = { Text("Password") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
            ),
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.renvatraColors(),
        )

        // Stacking the button and spinner in a centered Box places the spinner over the button's
        // area.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // Enabled only when not loading and both fields contain non-whitespace text, so an
            // email of "  " keeps it disabled. While loading, alpha 0 hides the button but keeps
            // its size, so the layout does not shift.
            BannerButton(
                text = "Login",
                textColor = Color.White,
                enabled = !state.value.loading && state.value.email.isNotBlank() && state.value.password.isNotBlank(),
                backgroundColor = success,
                horizontalPadding = 0.dp,
                modifier = Modifier
                    .alpha(if (state.value.loading) 0f else 1f)
            ) {
                // Dismisses the keyboard before starting login, so the spinner and any toast are
                // not covered.
                dismissKeyboard()
                viewModel.login()
            }

            if (state.value.loading) {
                CircularProgressIndicator(color = Color.White)
            }

        }

        TextButton(
            onClick = {

            },
            colors = ButtonDefaults.buttonColors(
                contentColor = Color.White
            ),
        ) {
        }

    }

}

/**
 * IDE preview that uses the light variant of the theme.
 */
@Preview
@Composable
private fun ScreenPreview() {
    RenvatraTheme(darkTheme = false) {
    }
}
