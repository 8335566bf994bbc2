/*
 * Shows the invisibility settings page: a Scaffold whose top bar navigates back through the
 * NavController, above a scrolling column of three toggle rows. Each row reads and writes one
 * state object taken from the settings view model, so flipping a switch updates that state and
 * recomposes the row. The last two rows also carry a condition label.
 */
package ru.renvatra.reload.settings

import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import ru.renvatra.reload.ui.theme.RenvatraTheme

@Composable
fun SettingsInvisibilityScreen(navController: NavController, viewModel: SettingsViewModelProtocol) {
  Scaffold(
      topBar = { SettingsAppBar("Invisibility", backAction = { navController.navigateUp() }) }) { padding ->
        var dontShowMyProfileAmongTheSearch by remember { viewModel.invisibilitySearch }
        var dontShowMyProfileAsAGuest by remember { viewModel.invisibilityGuests }
        var dontShowMyAppearanceOnTheWebsite by remember { viewModel.invisibilityWebsite }
        // The Scaffold's inner padding keeps the rows clear of the top bar, and verticalScroll
        // lets the column scroll when the rows are taller than the screen.
        Column(
            modifier =
                Modifier.verticalScroll(rememberScrollState()).padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {
              // Each callback writes the new checked value into its state, and that write is what
              // moves the switch; without it the row would keep showing its old value.
              SettingsToggleRow(
                  "Don't show my profile among the search",
                  checked = dontShowMyProfileAmongTheSearch,
                  onCheckedChange = { dontShowMyProfileAmongTheSearch = it })
              SettingsToggleRow(
                  "Don't show my profile as a guest",
                  condition = "Only for VIPs",
                  checked = dontShowMyProfileAsAGuest,
                  onCheckedChange = { dontShowMyProfileAsAGuest = it })
              SettingsToggleRow(
                  "Don't show my appearance on the website",
                  condition = "Only for VIPs",
                  checked = dontShowMyAppearanceOnTheWebsite,
                  onCheckedChange = { dontShowMyAppearanceOnTheWebsite = it })
            }
      }
}

@Preview
@Composable
private fun SettingsInvisibilityScreenPreview() {
  // Uses a fresh nav controller and SettingsViewModelPreview, so the preview renders without a
  // navigation graph.
  RenvatraTheme(false) { SettingsInvisibilityScreen(rememberNavController(), SettingsViewModelPreview()) }
}
