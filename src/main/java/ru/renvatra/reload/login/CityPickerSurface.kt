/*
 * Draws the body of the city picker as a composable function object. It reads the cities load
 * state and the chosen city from Compose State, so it redraws when either changes. Inside a fixed
 * 300 by 500 dp rounded surface it shows at most one view: the cities as radio buttons, a spinner,
 * or an error with a retry button.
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
 * The states are held rather than their values so that invoke reads them during composition, which
 * subscribes this surface to later changes.
 */
internal class CityPickerSurface(
    private val citiesState: State<UserLocationsState>,
    private val city: State<UserLocation?>,
    private val viewModel: RegistrationViewModelProtocol,
    private val isCityPickerPresented: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.size(width = 300.dp, height = 500.dp),
            shape = RoundedCornerShape(10.dp)
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Branches are tested in order and only the first true one is drawn. A non-empty
                // list therefore wins over loading and over an error. With an empty list, no
                // loading and a blank message, the surface stays empty.
                when {
                    citiesState.value.list.isNotEmpty() -> {
                        LazyColumn(modifier = Modifier.wrapContentHeight()) {
                            // Every row gets its own CitySelected built from the same view model
                            // and visibility flag. Every row also gets the current city as its
                            // selected value.
                            citiesState.value.list.let { locations ->
                                items(locations) { location ->
                                    RadioButtonComponent(
                                        label = location.name,
                                        value = location,
                                        selectedValue = city.value,
                                        onClickListener = CitySelected(
                                            viewModel = viewModel,
                                            isCityPickerPresented = isCityPickerPresented
                                        )
                                    )
                                }
                            }
                        }
                    }

                    citiesState.value.loading -> {
                        CircularProgressIndicator()
                    }

                    citiesState.value.showErrorDialog.isNotBlank() -> {
                        Text(text = citiesState.value.showErrorDialog)
                        // OK retries the load rather than closing the dialog, since the visibility
                        // flag is left as it is.
                        TextButton(onClick = { viewModel.fetchCities() }) {
                            Text("OK")
                        }
                    }
                }
            }
        }
    }

}
