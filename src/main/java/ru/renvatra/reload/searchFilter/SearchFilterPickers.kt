/*
 * Composable bodies for the search filter's pickers, each a height-capped radio list. The location
 * pickers ask the view model to load their list when they enter composition or when the parent
 * choice they are keyed on changes, then redraw from its state flows. The sex and objective
 * pickers show the fixed lists. Each row uses its text as both label and value, so the caller gets
 * a name back, not a code.
 */
package ru.renvatra.reload.searchFilter

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

/**
 * Sex sought (lookFor 1, 2) and dating objective (purpose 1 to 5), in their parameters' order.
 */
internal val genders = listOf("Man", "Woman")
/**
 * A name's position plus one gives its parameter value, so "Love and romance" stands for purpose
 * 2.
 */
internal val objectives = listOf("Flirting", "Love and romance", "Serious relationship", "Live chat", "Others")

@Composable
private fun optionsPickerContent(options: List<String>, selected: String?, onSelected: (String?) -> Unit) {
    // Capped at 500dp so a long list scrolls inside the picker instead of growing.
    LazyColumn(modifier = Modifier.heightIn(max = 500.dp)) {
        items(options) { option ->
            RadioButtonComponent(option, option, selected, onSelected)
        }
    }
}

@Composable
internal fun countryPickerContent(country: String?, onSelected: (String?) -> Unit, viewModel: SearchFilterViewModelProtocol) {
    // Keyed on Unit, so the country list is fetched once each time this picker enters composition.
    LaunchedEffect(Unit) { viewModel.fetchCountries() }
    val countries by viewModel.countries.collectAsState()
    optionsPickerContent(countries.map { it.name }, country, onSelected)
}

@Composable
internal fun regionPickerContent(region: String?, onSelected: (String?) -> Unit, viewModel: SearchFilterViewModelProtocol, country: String?) {
    // Keyed on country, so choosing another country refetches the regions, and cities follow
    // region the same way; a null country is passed on unchanged.
    LaunchedEffect(country) { viewModel.fetchRegions(country) }
    val regions by viewModel.regions.collectAsState()
    optionsPickerContent(regions.map { it.name }, region, onSelected)
}

@Composable
internal fun cityPickerContent(city: String?, onSelected: (String?) -> Unit, viewModel: SearchFilterViewModelProtocol, region: String?) {
    LaunchedEffect(region) { viewModel.fetchCities(region) }
    val cities by viewModel.cities.collectAsState()
    optionsPickerContent(cities.map { it.name }, city, onSelected)
}

@Composable
internal fun genderPickerContent(gender: String?, onSelected: (String?) -> Unit) {
    optionsPickerContent(genders, gender, onSelected)
}

@Composable
internal fun objectivePickerContent(objective: String?, onSelected: (String?) -> Unit) {
    optionsPickerContent(objectives, objective, onSelected)
}

internal fun navigateBack(navController: NavController) {
    navController.navigateUp()
}
