/*
 * Shows the account settings screen as a scrollable column of tappable rows inside a Scaffold
 * whose top bar navigates up. Each row sends the shared NavController to one settings route. The
 * Log out row first ends the session through the App singleton and then clears the navigation
 * history before showing Intro. The preview renders the same screen with a locally remembered
 * controller and a preview view model.
 */
package ru.renvatra.reload.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ru.renvatra.reload.App
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ui.theme.RenvatraTheme

@Composable
fun SettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModelProtocol
) {
    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "Settings",
                backAction = {
                    navController.navigateUp()
                }
            )
        }
    ) {
        // The Scaffold's content padding is applied to the column so the first row starts below
        // the top bar rather than under it.
        Column(
            modifier = Modifier
                .verticalScroll(
                    rememberScrollState()
                )
                .padding(it),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Rows appear top to bottom in declaration order, and each one pushes its route onto
            // the back stack, so Back returns here.
            SettingsRow(
                leadingText = "E-Mail",
                onClick = { navController.navigate(AppPath.SettingsChangeEmail.route) }
            )

            SettingsRow(
                leadingText = "Password",
                onClick = { navController.navigate(AppPath.SettingsChangePassword.route) }
            )

            SettingsRow(
                leadingText = "Invisibility",
                onClick = { navController.navigate(AppPath.SettingsInvisible.route) }
            )

            SettingsRow(
                leadingText = "Notifications",
                onClick = { navController.navigate(AppPath.SettingsNotifications.route) }
            )

            SettingsRow(
                leadingText = "Log out",
                onClick = {
                    // The session ends first, then Intro replaces the whole back stack.
                    App.getInstance().sessionProvider.logout()
                    navController.navigate(AppPath.Intro.route) {
                        // Popping up to the graph's own id with inclusive set removes even the
                        // start destination, which leaves Intro as the only entry.
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                }
            )
        }
    }
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun SettingsScreenPreview() {
    RenvatraTheme(false) {
        // The App singleton is reached only when Log out is tapped, so the preview can render
        // without it.
        SettingsScreen(
            navController = rememberNavController(),
            viewModel = SettingsViewModelPreview()
        )
    }
}
