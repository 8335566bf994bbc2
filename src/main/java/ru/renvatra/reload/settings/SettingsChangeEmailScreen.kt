/*
 * Builds the settings screen for editing the e-mail address: a scaffold whose app bar navigates
 * back, and a scrolling column with a prompt and a single-line e-mail field. The field reads and
 * writes the view model's email holder directly, so each keystroke updates it. Nothing on this
 * screen submits or saves the value.
 */
package ru.renvatra.reload.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.utils.extensions.renvatraColors
import ru.renvatra.reload.utils.extensions.isEmailValid

@Composable
fun SettingsChangeEmailScreen(
    navController: NavController,
    viewModel: SettingsViewModelProtocol
) {
    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "Change E-Mail",
                backAction = { navController.navigateUp() }
            )
        }
    ) { padding ->

        val emailValue = remember { viewModel.email }

        // Scaffold insets are resolved with a fixed left-to-right direction, then 24.dp is added
        // on every side. For example, a 64.dp top inset gives 88.dp of top padding.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(
                start = padding.calculateStartPadding(LayoutDirection.Ltr) + 24.dp,
                top = padding.calculateTopPadding() + 24.dp,
                end = padding.calculateEndPadding(LayoutDirection.Ltr) + 24.dp,
                bottom = padding.calculateBottomPadding() + 24.dp
            )
        ) {
            Text(text = "Enter the new email address")

            // The holder is captured by remember once, so later recompositions keep writing to
            // that first instance even if the view model's email property changes. The error state
            // is recomputed from the current text on every recomposition, so it updates as the
            // user types.
            OutlinedTextField(
                value = emailValue.value,
                onValueChange = { newEmail ->
                    emailValue.value = newEmail
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("E-Mail") },
                isError = !emailValue.value.isEmailValid(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.renvatraColors()
            )
        }
    }
}

/**
 * The preview renders the screen with a fresh nav controller and a preview view model, so the back
 * action and the field's state are local to the preview.
 */
@Preview
@Composable
private fun SettingsChangeEmailScreenPreview() {
    // The false argument is passed to the theme's first parameter.
    RenvatraTheme(false) {
        SettingsChangeEmailScreen(
            navController = rememberNavController(),
            viewModel = SettingsViewModelPreview()
        )
    }
}
