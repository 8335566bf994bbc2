/*
 * Renders the location step of registration as a composable that is invoked with navigation
 * arguments. Three remembered flags track which picker dialog is open. The selected country,
 * region and city are collected from the view model's flows, so a choice made in a dialog comes
 * back here and recomposes the labels. Each opener is built with the state it needs: the region
 * opener gets the selected country and the city opener gets the selected region. The Next button
 * hands the nav controller to NavigateToRegistrationEmail.
 */
package ru.renvatra.reload.login

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.renvatra.reload.jetChat.BannerButton
import ru.renvatra.reload.search.PickerLabel
import ru.renvatra.reload.search.increase
import ru.renvatra.reload.ui.theme.warning

/**
 * Location step of registration: country, region and city pickers, then a Next button that navigates
 * on.
 */
internal class RegistrationLocationContent(
    private val viewModel: RegistrationViewModelProtocol,
    private val paddingValues: PaddingValues,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // remember keeps each open flag across recompositions; without it the flag would reset to
        // false on every recomposition and a dialog could not stay open.
        var countryPickerOpen = remember { mutableStateOf(false) }
        // collectAsState subscribes to the view model's flow, so a new selection triggers
        // recomposition of this content.
        var selectedCountry = viewModel.country.collectAsState()
        var regionPickerOpen = remember { mutableStateOf(false) }
        var selectedRegion = viewModel.region.collectAsState()
        var cityPickerOpen = remember { mutableStateOf(false) }
        var selectedCity = viewModel.city.collectAsState()
        // A dialog is composed only while its flag is true, and its option list is collected
        // inside this branch, so that list is read only while the dialog is shown.
        if (countryPickerOpen.value) {
            val countries = viewModel.countries.collectAsState()
            // The dismiss callback is remembered so the same instance is kept across
            // recompositions, and it is bound to the flag it closes.
            val dismissCountryDialog = remember { CloseCountryPicker(countryPickerOpen) }
            Dialog(onDismissRequest = dismissCountryDialog) {
                 // The surface is built from the options, the current selection, the view model
                 // and the open flag, then invoked to emit its content.
                 CountryPickerSurface(countries, selectedCountry, viewModel, countryPickerOpen,)()
            }
        }
        if (regionPickerOpen.value) {
            val regions = viewModel.regions.collectAsState()
            val dismissRegionDialog = remember { CloseRegionPicker(regionPickerOpen) }
            Dialog(onDismissRequest = dismissRegionDialog) {
                RegionPickerSurface(regions, selectedRegion, viewModel,
                    regionPickerOpen,)
            }
        }
        if (cityPickerOpen.value) {
            val cities = viewModel.cities.collectAsState()
            val dismissCityDialog = remember { CloseCityPicker(cityPickerOpen) }
            Dialog(onDismissRequest = dismissCityDialog) {
                CityPickerSurface(cities, selectedCity, viewModel, cityPickerOpen,)()
            }
        }
        // The incoming padding is passed through increase with 24 dp, and children stack from the
        // top with 10 dp gaps.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues.increase(24.dp)),
            verticalArrangement = Arrangement.spacedBy(
                10.dp,
                Alignment.Top
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            // While nothing is chosen, the name argument is null and PickerLabel receives it along
            // with the hint text.
            PickerLabel(selectedCountry.value?.name, "Select country", Color.White, OpenCountryPicker(viewModel, countryPickerOpen))
            PickerLabel(selectedRegion.value?.name, "Select region", Color.White, OpenRegionPicker(viewModel, selectedCountry, regionPickerOpen))
            PickerLabel(selectedCity.value?.name, "Select city", Color.White, OpenCityPicker(viewModel, selectedRegion, cityPickerOpen))
            // The third argument is true only when all three selections are non-null; with a
            // country and region chosen but a null city it is false.
            BannerButton("Next", Color.White, selectedCountry.value != null && selectedRegion.value != null && selectedCity.value != null, warning, 0.dp, onClick = NavigateToRegistrationEmail(navController))
        }
    }
}
