/*
 * Renders the change-password settings screen from the state flow of ChangePasswordViewModel, and
 * sends each field edit, visibility toggle and submit tap back to that view model. One-shot events
 * (errors, going back, success) travel inside the UI state as a collection. The screen acts on the
 * first event, by showing a snackbar or popping the back stack, then asks the view model to
 * consume it so the next one can come up. The two operator extensions build state copies with an
 * event added or removed. The update button turns on only when both the new-password and
 * confirmation strengths are exactly 1.0f.
 */
package ru.renvatra.reload.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.danger
import ru.renvatra.reload.ui.theme.grey3
import ru.renvatra.reload.views.PasswordTextField

/**
 * Uses copy, so the receiver keeps its old events and the caller has to publish the returned state
 * for the event to take effect.
 */
operator fun ChangePasswordUiState.plus(event: ChangePasswordUiState.Event): ChangePasswordUiState =
    copy(events = events + event)

/**
 * If the event is not in the collection, the copy carries the same events as before.
 */
operator fun ChangePasswordUiState.minus(event: ChangePasswordUiState.Event): ChangePasswordUiState =
    copy(events = events - event)

@Composable
fun SettingsChangePasswordScreen(navController: NavController, viewModel: ChangePasswordViewModel = hiltViewModel()) {
    // collectAsState recomposes the screen on every new state the view model emits, so every field
    // below reads the latest snapshot.
    val state by viewModel.changePasswordUiState.collectAsState()
    // remember keeps one snackbar host across recompositions, so a snackbar that is showing is not
    // dropped when the state changes.
    val snackbarHostState = remember { SnackbarHostState() }


    // Keyed on the events collection, so the effect restarts whenever an event is added or
    // consumed. Example: Error then PopBackStack are queued, the Error snackbar is shown,
    // consumeEvent removes it, and the restarted effect then pops the back stack.
    LaunchedEffect(state.events) {
        // Only the first event is handled in each run; an empty collection makes this a no-op.
        state.events.firstOrNull()?.let { event ->
            when(event) {
                is ChangePasswordUiState.Event.Error -> snackbarHostState.showSnackbar(message = event.message)
                // This uses popBackStack, while the top bar's back action below uses navigateUp.
                ChangePasswordUiState.Event.PopBackStack -> navController.popBackStack()
                ChangePasswordUiState.Event.SuccessfulUpdate -> snackbarHostState.showSnackbar(message = "Your password was updated, nice!")
            }

            // Runs only after the branch above returns. showSnackbar suspends until the snackbar
            // is dismissed or times out, so the next event waits until then.
            viewModel.consumeEvent(event)
        }
    }

    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "Change password",
                backAction = {
                    navController.navigateUp()
                }
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // padding comes after verticalScroll, so the 24dp inset lies inside the scrolled
            // content and scrolls with it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Masked by PasswordVisualTransformation. Its error outline comes straight from
                // the old-field state, and each keystroke goes to the view model before the value
                // returns through state.
                OutlinedTextField(
                    value = state.oldPasswordFieldState.value,
                    onValueChange = { viewModel.updateOldPasswordFieldState(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text(
                            text = "Enter old password",
                            modifier = Modifier.semantics {
                                contentDescription = "SettingsPassword"
                            }
                        )
                    },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = Color.Black,
                        focusedBorderColor = Color.Black,
                        unfocusedBorderColor = grey3,
                        focusedLabelColor = Color.Black,
                        unfocusedLabelColor = grey3
                    ),
                    isError = state.oldPasswordFieldState.error
                )

                // The strength value is passed as progress, and the same strength later gates the
                // update button. Visibility and text changes go to the view model through method
                // references, so the field keeps no state of its own.
                PasswordTextField(
                    text = state.newPasswordFieldState.value,
                    showPassword = state.newPasswordFieldState.passwordVisibility,
                    progress = state.newPasswordFieldState.passwordStrength,
                    labelText = "Enter new password",
                    hasError = state.newPasswordFieldState.error,
                    onVisibilityChange = viewModel::updateNewPasswordVisibility,
                    onTextChanged = viewModel::updateNewPasswordFieldState
                )

                // Unlike the old-password field, this one sets the error border, icon and label
                // colours to danger, so a mismatch flagged in state is drawn in that colour.
                OutlinedTextField(
                    value = state.confirmNewPasswordFieldState.value,
                    onValueChange = { viewModel.updateConfirmNewPasswordFieldState(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text(
                            text = "Confirm new password",
                            modifier = Modifier.semantics {
                                contentDescription = "SettingsConfirmNewPassword"
                            }
                        )
                    },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = Color.Black,
                        focusedBorderColor = Color.Black,
                        unfocusedBorderColor = grey3,
                        errorBorderColor = danger,
                        errorLeadingIconColor = danger,
                        errorTrailingIconColor = danger,
                        focusedLabelColor = Color.Black,
                        unfocusedLabelColor = grey3,
                        errorLabelColor = danger
                    ),
                    isError = state.confirmNewPasswordFieldState.error
                )

                // Mismatch message for the confirmation field
                Spacer(modifier = Modifier.height(4.dp))
                // The message area appears only once the confirmation field holds non-whitespace
                // text, and it animates in and out as that changes.
                AnimatedVisibility(visible = state.confirmNewPasswordFieldState.value.isNotBlank()) {
                    Text(
                        text = when (state.confirmNewPasswordFieldState.passwordStrength) {
                            // An exact float match. Only a confirmation strength of 0.05f shows
                            // the mismatch text. Any other value, such as 1.0f, gives an empty
                            // string, so the area stays visible but blank.
                            0.05f -> "Passwords do not match"
                            else -> ""
                        },
                        modifier = Modifier
                            .semantics {
                                contentDescription = "StrengthPasswordMessage"
                            }
                            .padding(horizontal = 16.dp),
                        style = TextStyle(
                            color = danger,
                            fontSize = 12.sp,
                        ),
                        textAlign = TextAlign.Start,
                    )
                }



                // This adds to the 16dp spacing between children of the column. The button below
                // is enabled only when both strengths equal exactly 1.0f; for example, new 1.0f
                // with confirmation 0.05f leaves it disabled.
                Spacer(modifier = Modifier.height(32.dp))
                // Update button
                Button(
                    onClick = {
                        viewModel.updatePassword()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.confirmNewPasswordFieldState.passwordStrength == 1.0f && state.newPasswordFieldState.passwordStrength == 1.0f
                ) {
                    // loading only changes the label; the enabled expression above does not read
                    // it.
                    Text(text = if (state.loading) "Loading..." else "Update")
                }
            }
        }
    }
}

/**
 * Wraps the screen in RenvatraTheme with false as its argument and a fresh NavController, and
 * leaves the view model to the hiltViewModel default parameter.
 */
@Preview
@Composable
private fun SettingsChangePasswordScreenPreview() {
    RenvatraTheme(false) {
        SettingsChangePasswordScreen(rememberNavController())
    }
}
