/*
 * Builds a search filter form whose choices live only in remembered local state until the app
 * bar's back action passes them all to the view model and navigates back. Each text choice has a
 * nullable value plus a flag that shows a dialog. Tapping a PickerLabel sets the flag, and the
 * dialog's onSelected stores the value and clears the flag. The region picker receives the chosen
 * country and the city picker the chosen region, so they read earlier choices. Age is a float
 * range driven by a RangeSlider and rounded to integers only for display and when applied.
 */
package ru.renvatra.reload.searchFilter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import kotlin.math.roundToInt
import ru.renvatra.reload.search.PickerLabel
import ru.renvatra.reload.search.increase
import ru.renvatra.reload.settings.SettingsAppBar
import ru.renvatra.reload.ui.theme.RenvatraTheme

@Composable
fun SearchFilterScreen(navController: NavController, viewModel: SearchFilterViewModelProtocol) {
    // Null means nothing has been chosen yet. Plain remember keeps these values across
    // recompositions but not across recreation of the activity, so an unapplied filter is lost
    // then.
    var isCountryPickerPresented by remember { mutableStateOf(false) }
    var country by remember { mutableStateOf<String?>(null) }
    var isRegionPickerPresented by remember { mutableStateOf(false) }
    var region by remember { mutableStateOf<String?>(null) }
    var isCityPickerPresented by remember { mutableStateOf(false) }
    var city by remember { mutableStateOf<String?>(null) }

    var isGenderPickerPresented by remember { mutableStateOf(false) }
    var gender by remember { mutableStateOf<String?>(null) }

    var isObjectivePickerPresented by remember { mutableStateOf(false) }
    var objective by remember { mutableStateOf<String?>(null) }

    // Starts equal to the slider's valueRange, so both thumbs begin at the ends.
    var age by remember { mutableStateOf(18f..100f) }

    // The dialog exists only while the flag is true. Dismissing it by tapping outside or pressing
    // back clears only the flag, so the previous country stays as it was.
    if (isCountryPickerPresented) {
        Dialog(onDismissRequest = { isCountryPickerPresented = false }) {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(size = 10.dp),
            ) {
                // The onSelected callback stores the value and closes the dialog in one step. This
                // means a selection never leaves the dialog open.
                countryPickerContent(
                    country = country,
                    onSelected = {
                        country = it
                        isCountryPickerPresented = false
                    },
                    viewModel = viewModel,
                )
            }
        }
    }

    if (isRegionPickerPresented) {
        Dialog(onDismissRequest = { isRegionPickerPresented = false }) {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(size = 10.dp),
            ) {
                // Gets the current country, which may still be null if none was picked. Choosing a
                // new country does not reset region here.
                regionPickerContent(
                    region = region,
                    onSelected = {
                        region = it
                        isRegionPickerPresented = false
                    },
                    viewModel = viewModel,
                    country = country,
                )
            }
        }
    }

    if (isCityPickerPresented) {
        Dialog(onDismissRequest = { isCityPickerPresented = false }) {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(size = 10.dp),
            ) {
                // Gets the current region, which may be null, in the same way the region picker
                // gets the country.
                cityPickerContent(
                    city = city,
                    onSelected = {
                        city = it
                        isCityPickerPresented = false
                    },
                    viewModel = viewModel,
                    region = region,
                )
            }
        }
    }

    if (isGenderPickerPresented) {
        Dialog(onDismissRequest = { isGenderPickerPresented = false }) {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(size = 10.dp),
            ) {
                // Unlike the location pickers, the gender and objective pickers take no view model
                // and no earlier choice.
                genderPickerContent(
                    gender = gender,
                    onSelected = {
                        gender = it
                        isGenderPickerPresented = false
                    },
                )
            }
        }
    }

    if (isObjectivePickerPresented) {
        Dialog(onDismissRequest = { isObjectivePickerPresented = false }) {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(size = 10.dp),
            ) {
                objectivePickerContent(
                    objective = objective,
                    onSelected = {
                        objective = it
                        isObjectivePickerPresented = false
                    },
                )
            }
        }
    }

    // The back action is the only place the filter leaves this screen. Age bounds are converted
    // with roundToInt, so a float such as 24.6f would be sent as 25.
    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "Filter",
                // Done saves the choice as the search's parameters, then returns to the search.
                backAction = {
                    viewModel.apply(country, region, city, gender, age.start.roundToInt(), age.endInclusive.roundToInt(), objective)
                    navigateBack(navController)
                },
            )
        },
    ) { paddingValues ->
        Column(
            modifier =
                Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(paddingValues.increase(8.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Where",
                modifier = Modifier.padding(6.dp),
                fontSize = 20.sp,
            )

            // Tapping only opens the dialog. The value changes later, through the dialog's
            // onSelected.
            PickerLabel(title = country, placeholder = "Select country") {
                isCountryPickerPresented = true
            }

            PickerLabel(title = region, placeholder = "Select region") {
                isRegionPickerPresented = true
            }

            PickerLabel(title = city, placeholder = "Select city") {
                isCityPickerPresented = true
            }

            Text(
                text = "Who",
                modifier = Modifier.padding(6.dp),
                fontSize = 20.sp,
            )

            PickerLabel(title = gender, placeholder = "Select sex") {
                isGenderPickerPresented = true
            }

            // Exact float equality works here because the slider snaps to whole numbers (see
            // below). Both thumbs at 30f therefore show "Age 30" instead of a range.
            if (age.start == age.endInclusive) {
                Text(
                    text = "Age ${age.start.roundToInt()}",
                    modifier = Modifier.padding(6.dp),
                    fontSize = 20.sp,
                )
            } else {
                Text(
                    text = "Age since ${age.start.roundToInt()} til ${age.endInclusive.roundToInt()}",
                    modifier = Modifier.padding(6.dp),
                    fontSize = 20.sp,
                )
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With steps = 81 there are 81 stops between the two ends, 83 positions in all, so
                // the 82-wide range 18..100 moves in steps of 1.0: 18, 19, …, 100.
                RangeSlider(
                    value = age,
                    onValueChange = { age = it },
                    valueRange = 18f..100f,
                    steps = 81,
                    onValueChangeFinished = { }
                )
            }

            Text(
                text = "Objective",
                modifier = Modifier.padding(6.dp),
                fontSize = 20.sp,
            )

            PickerLabel(title = objective, placeholder = "Select objective") {
                isObjectivePickerPresented = true
            }
        }
    }
}

/**
 * Renders the screen with a fresh NavController and the concrete SearchFilterViewModel obtained
 * through viewModel().
 */
@Preview
@Composable
private fun ScreenPreview() {
    RenvatraTheme(false) {
        SearchFilterScreen(
            navController = rememberNavController(),
            viewModel = viewModel<SearchFilterViewModel>(),
        )
    }
}
