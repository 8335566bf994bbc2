/*
 * Renders a notification settings screen whose top bar goes back one step and whose scrolling
 * column holds seven on/off rows. Each row reads and writes one notification state object owned by
 * the view model, so flipping a row changes the view model's value directly.
 */
package ru.renvatra.reload.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ru.renvatra.reload.ui.theme.RenvatraTheme

/**
 * The view model supplies the state objects, so the same values are seen by anything else that
 * reads them from it.
 */
@Composable
fun SettingsNotificationsScreen(
    navController: NavController,
    viewModel: SettingsViewModelProtocol
) {
    // The back action pops this screen through the passed controller instead of navigating to a
    // fixed route.
    Scaffold(topBar = {
        SettingsAppBar("Notifications", backAction = { navController.navigateUp() })
    }) {
        // Delegating with by makes every assignment below call setValue on the view model's
        // object, so no save call is needed; remember has no key, so the object taken on first
        // composition is kept across recompositions.
        var newMessage by remember { viewModel.notificationsNewMessage }
        var guest by remember { viewModel.notificationsGuest }
        var likeYou by remember { viewModel.notificationsLikeYou }
        var match by remember { viewModel.notificationsMatch }
        var newUser by remember { viewModel.notificationsNewUser }
        var possibleMatch by remember { viewModel.notificationsPossibleMatch }
        var wantToMeet by remember { viewModel.notificationsWantsToMeet }

        // Padding comes after verticalScroll, so the Scaffold insets sit inside the scrolled
        // content and the first row starts below the top bar.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(it),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
        ) {
            // Each row's callback writes the new value back to its state, and that write
            // recomposes the row with the new checked value.
            SettingsToggleRow("New messages", onCheckedChange = { newMessage = it }, checked = newMessage)
            SettingsToggleRow("Guests", onCheckedChange = { guest = it }, checked = guest)
            SettingsToggleRow("Like you", onCheckedChange = { likeYou = it }, checked = likeYou)
            SettingsToggleRow("Match", onCheckedChange = { match = it }, checked = match)
            SettingsToggleRow(
                "New users",
                onCheckedChange = { newUser = it },
                checked = newUser
            )
            SettingsToggleRow(
                "Possible match",
                onCheckedChange = { possibleMatch = it },
                checked = possibleMatch
            )
            SettingsToggleRow(
                "Want to meet",
                onCheckedChange = { wantToMeet = it },
                checked = wantToMeet
            )
        }
    }
}

/**
 * Wraps the screen in the app theme for the IDE preview.
 */
@Preview(showBackground = true)
@Composable
private fun ScreenPreview() {
    RenvatraTheme(false) {
        // The preview uses its own fresh SettingsViewModelPreview, so toggling here changes nothing
        // outside the preview.
        SettingsNotificationsScreen(rememberNavController(), SettingsViewModelPreview())
    }
}
