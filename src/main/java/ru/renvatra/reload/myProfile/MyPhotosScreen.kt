/*
 * Shows a placeholder photos screen: a scaffold whose top bar navigates back up the stack and
 * whose body centers one line of text saying there are no photos here yet.
 */
package ru.renvatra.reload.myProfile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import ru.renvatra.reload.settings.SettingsAppBar

@Composable
fun MyPhotosScreen(navController: NavController) {
    // The padding handed to the content lambda comes from the Scaffold, so the centered box is
    // laid out below the top bar instead of beneath it.
    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "My photos",
                backAction = {
                    navController.navigateUp()
                }
            )
        },
        content = {
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(it), contentAlignment = Alignment.Center) {
                Text(text = "Здесь пока нет фотографий")
            }
        }
    )
}
