/*
 * Builds the profile screen in Compose: a Scaffold whose top bar carries a settings action, over a
 * LazyColumn whose items come from MyProfileLazyColumnContent, given the view model, the profile
 * read from it and the nav controller. MyProfileSectionHeader and MyProfileItem are row
 * composables: an optional grey header with a right-aligned "Change" link, and a bold title over a
 * value ending in a divider. A preview renders the screen in light mode with a preview view model.
 */
package ru.renvatra.reload.myProfile

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.settings.SettingsAppBar
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.grey1
import ru.renvatra.reload.ui.theme.primary

/**
 * The Scaffold's inner padding is applied to the list, so items start below the top bar rather
 * than under it.
 */
@Composable
fun MyProfileScreen(
    navController: NavController,
    viewModel: MyProfileViewModelProtocol,
) {
    // The settings action navigates forward to the Settings route.
    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "My profile",
                actions = {
                    IconButton(
                        onClick = { navController.navigate(AppPath.Settings.route) },
                        content = {
                            Icon(
                                imageVector = Icons.Default.Settings,
                                contentDescription = "Settings",
                            )
                        },
                    )
                },
            )
        },
        content = { padding ->
            // The view model owns the state; remember keeps the same instance across recompositions
            val profile = remember { viewModel.getProfile() }

            LazyColumn(
                modifier = Modifier.padding(padding),
                horizontalAlignment = Alignment.Start,
                content = MyProfileLazyColumnContent(viewModel, profile, navController),
            )
        },
    )
}

@Composable
fun MyProfileSectionHeader(
    title: String?,
    onClick: () -> Unit,
) {
    // Alignment.End only moves children narrower than the column, so the full-width title stays
    // put and only the "Change" link is pushed to the right edge.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.End,
    ) {
        // With a null title the header shows just the "Change" link, with no grey band.
        if (title != null) {
            // Background comes before padding, so the grey fills the 6dp padding around the text
            // as well.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(grey1)
                    .padding(6.dp),
                fontWeight = FontWeight.Bold,
            )
        }

        // Padding is applied before clickable, so the 16dp margin is outside the tap area and only
        // the text bounds respond to onClick.
        Text(
            text = "Change",
            modifier = Modifier
                .padding(16.dp)
                .clickable(onClick = onClick),
            color = primary,
        )
    }
}

@Composable
fun MyProfileItem(
    title: String,
    value: String,
) {
    // spacedBy adds 6dp between title, value and divider; together with the value's 6dp bottom
    // padding, the divider sits 6 + 6 = 12dp below the value text.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 16.dp, top = 6.dp),
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = value,
            modifier = Modifier.padding(start = 16.dp, bottom = 6.dp),
        )

        Divider()
    }
}

/**
 * The preview is fixed to the light configuration, matching the false passed to RenvatraTheme
 * below.
 */
@Preview(uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
private fun MyProfileScreenPreview() {
    RenvatraTheme(false) {
        // The preview view model starts with MyProfile.preview.
        val viewModel = MyProfileViewModelPreview()

        MyProfileScreen(navController = rememberNavController(), viewModel = viewModel)
    }
}
