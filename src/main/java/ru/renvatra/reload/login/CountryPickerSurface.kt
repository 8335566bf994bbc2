/*
 * Renders the country picker's dialog content from the observed countries state, showing either a
 * selectable list, a spinner, or an error with a retry button. The State values are read inside
 * the composable, so Compose recomposes it when the view model publishes new country data or a new
 * selection. Each row gets its own SelectCountry built from the view model and the shared
 * presentation flag.
 */
package ru.renvatra.reload.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.searchFilter.RadioButtonComponent

/**
 * Fixed 300x500 dp dialog body listing countries from countriesState; tapping a row goes through
 * SelectCountry.
 */
internal class CountryPickerSurface(
    private val countriesState: State<UserLocationsState>,
    private val country: State<UserLocation?>,
    private val viewModel: RegistrationViewModelProtocol,
    private val isCountryPickerPresented: MutableState<Boolean>,
) : @Composable() () -> Unit {

    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.size(width = 300.dp, height = 500.dp),
            shape = RoundedCornerShape(10.dp),
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Branches are checked in order, so a non-empty list wins even while loading is
                // true or an error text is set. If the list is empty, loading is false and the
                // error text is blank, the column stays empty.
                when {
                    readCountries(countriesState).list.isNotEmpty() -> {
                        LazyColumn(
                            modifier = Modifier.wrapContentHeight(),
                        ) {
                            items(items = readCountries(countriesState).list) { location ->
                                RadioButtonComponent(
                                    location.name,
                                    location,
                                    readCountry(country),
                                    SelectCountry(viewModel, isCountryPickerPresented),
                                )
                            }
                        }
                    }
                    readCountries(countriesState).loading -> CircularProgressIndicator()
                    readCountries(countriesState).showErrorDialog.isNotBlank() -> {
                        Text(text = readCountries(countriesState).showErrorDialog)
                        // Retry only asks the view model to fetch again. The branch shown changes
                        // once the countries state updates.
                        TextButton(onClick = { viewModel.fetchCountries() }) { RetryLabel() }
                    }
                }
            }
        }
    }
}

/**
 * When called from invoke, reading state.value here still registers the read with the composition
 * snapshot, so later changes trigger recomposition.
 */
private fun readCountries(state: State<UserLocationsState>): UserLocationsState = state.value

private fun readCountry(state: State<UserLocation?>): UserLocation? = state.value
