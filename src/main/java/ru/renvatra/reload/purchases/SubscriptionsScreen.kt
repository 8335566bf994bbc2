/*
 * Shows a screen titled "VIP status": a Scaffold whose top bar is SettingsAppBar, with its back
 * action calling navigateUp on the passed NavController, above a full-size, centered Column in the
 * theme's background color. ScreenPreview renders inside RenvatraTheme for the design tools.
 */
package ru.renvatra.reload.purchases

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import ru.renvatra.reload.settings.SettingsAppBar
import ru.renvatra.reload.ui.theme.RenvatraTheme

@Composable
fun SubscriptionsScreen(
    navController: NavController,
) {
    // The padding that Scaffold hands to the content lambda reserves room for the top bar; it is
    // applied first so the content sits below the bar, and the background drawn after it covers
    // only that padded area.
    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "VIP status",
                backAction = { navController.navigateUp() }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
        }
    }
}

/**
 * Two Preview annotations on one function produce two previews, one for each uiMode value.
 */
@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_NO)
@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun ScreenPreview() {
    RenvatraTheme(false) {

    }
}
