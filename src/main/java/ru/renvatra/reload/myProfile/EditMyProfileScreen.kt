/*
 * Builds a Compose screen for editing profile fields that live in a view model as MutableState
 * objects. Each field is bound to the view model's own state holder, so taps and toggles write
 * straight into the view model with no copy kept here. The birthday is chosen in a date dialog
 * that opens when a local flag is set and writes the picked day back on Ok. Leaving through the
 * app bar back action asks the view model to save, and navigation up only happens when save calls
 * its callback.
 */
package ru.renvatra.reload.myProfile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import java.time.OffsetDateTime
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import ru.renvatra.reload.search.PickerLabel
import ru.renvatra.reload.search.increase
import ru.renvatra.reload.settings.SettingsAppBar
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.primary

/**
 * Keeps only dialog visibility and the date picker state locally; every profile value is read from
 * and written to viewModel.
 */
@Composable
fun EditMyProfileScreen(navController: NavController, viewModel: EditMyProfileViewModelProtocol) {
    // Set by the birthday button; Ok, Cancel and dismissing the dialog all clear it, which removes
    // the dialog from composition.
    var isDatePickerPresented by remember { mutableStateOf(false) }
    // Holds the view model's MutableState itself rather than a copy, so assigning value in the Ok
    // handler updates the view model and recomposes the birthday button text.
    val datePickerBirthday = remember { viewModel.birthday }
    // The initial selection and the last selectable year are both taken from now minus 18 years.
    // yearRange limits whole years only, so days later in that last year than today's date can
    // still be picked.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = OffsetDateTime.now()
            .minusYears(18).toInstant().toEpochMilli(),
        yearRange = IntRange(1905, OffsetDateTime.now().minusYears(18).year),
        initialDisplayMode = DisplayMode.Picker
    )
    if (isDatePickerPresented){
        // Dismissing by tapping outside or pressing Cancel leaves the birthday unchanged. Only Ok
        // writes it.
        DatePickerDialog(
            onDismissRequest = { isDatePickerPresented = false },
            confirmButton = {
                // Enabled only once a day is picked. The picker's value is UTC midnight in
                // milliseconds.
                TextButton(
                    onClick = {
                        isDatePickerPresented = false
                        datePickerBirthday.value = datePickerState.selectedDateMillis?.let {
                            // Converting in UTC keeps the day that was tapped. Reading the same
                            // midnight instant in a zone west of UTC would give the previous day.
                            Instant.fromEpochMilliseconds(it).toLocalDateTime(TimeZone.UTC).date
                        }
                    },
                    enabled = datePickerState.selectedDateMillis != null
                ) { Text("Ok") }
            },
            dismissButton = {
                TextButton(onClick = { isDatePickerPresented = false }) {
                    Text("Cancel")
                }
            }) {
            DatePicker(state = datePickerState)
        }
    }
    // The back action runs save first and passes navigateUp as its callback. If save never calls
    // back, the screen stays open.
    Scaffold(
        topBar = {
            SettingsAppBar(
                title = "Edit profile",
                backAction = { viewModel.save { navController.navigateUp() } }
            )
        },
    ) { contentPadding ->
        var gender by remember { viewModel.gender }
        // Like gender above, each of these delegates to the view model's MutableState. Assigning
        // the local var sets that state's value, so save sees the edits without any extra copying
        // step.
        var country by remember { viewModel.country }
        var region by remember { viewModel.region }
        var city by remember { viewModel.city }
        var searchMan by remember { viewModel.searchMan }
        var searchWoman by remember { viewModel.searchWoman }
        var interestFlirting by remember { viewModel.interestFlirting }
        var interestLoveAndRomance by remember { viewModel.interestLoveAndRomance }
        var interestSeriousRelationship by remember { viewModel.interestSeriousRelationship }
        var interestLiveChat by remember { viewModel.interestLiveChat }
        var interestOthers by remember { viewModel.interestOthers }

        // Vertical scroll lets the full list of fields fit on short screens. The Scaffold content
        // padding, enlarged with increase, keeps the content clear of the top bar.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding.increase(8.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Birthday")
            Button(onClick = { isDatePickerPresented = true }){
                // A non-null LocalDate prints in ISO year-month-day form. Null, meaning no
                // birthday chosen yet, shows "no date".
                Text(datePickerBirthday.value?.toString() ?: "no date")
            }
            Text("Gender")
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons are drawn from the same array, so the selected one is whichever
                // string equals gender: primary fill with white text, while the other gets a white
                // fill with grey8 text. Tapping stores that option's string. Every elevation state
                // uses 5.dp, so the shadow does not change when a button is pressed or focused.
                arrayOf("M", "F").forEach { option ->
                    Button(
                        onClick = {
                            gender = option
                        },
                        modifier = Modifier,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (gender == option) primary else Color.White,
                            contentColor = if (gender == option) Color.White else grey8
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = 5.dp,
                            pressedElevation = 5.dp,
                            focusedElevation = 5.dp,
                            hoveredElevation = 5.dp,
                            disabledElevation = 5.dp
                        )
                    ) {
                        Text(option)
                    }
                }
            }
            Text("Country")
            PickerLabel(country, "Select country") { }
            Text("Region")
            PickerLabel(region, "Select region") { }
            Text("City")
            PickerLabel(city, "Select city") { }
            Text("Looking for")
            // Each row gets the current boolean and a setter that writes the new value back into
            // the matching view model state. The same pattern repeats for every toggle below.
            ProfileToggleRow("Man", searchMan) { searchMan = it }
            ProfileToggleRow("Woman", searchWoman) { searchWoman = it }
            Text("Dating purpose")
            ProfileToggleRow("Flirting", interestFlirting) { interestFlirting = it }
            ProfileToggleRow("Love and romance", interestLoveAndRomance) { interestLoveAndRomance = it }
            ProfileToggleRow("Serious relationship", interestSeriousRelationship) { interestSeriousRelationship = it }
            ProfileToggleRow("Live chat", interestLiveChat) { interestLiveChat = it }
            ProfileToggleRow("Others", interestOthers) { interestOthers = it }
        }
    }
}

/**
 * Renders the screen with fixed sample values in the light theme.
 */
@Preview(showBackground = true)
@Composable
private fun ScreenPreview(){
    RenvatraTheme(false) {
        // Every member is a fresh mutableStateOf, so edits in interactive preview change only this
        // object. save ignores its callback, so the back action never navigates here.
        val previewVm = object: EditMyProfileViewModelProtocol{
            override val birthday: MutableState<LocalDate?> = mutableStateOf(null)
            override val gender: MutableState<String> = mutableStateOf("M")
            override val country: MutableState<String> = mutableStateOf("FR")
            override val region: MutableState<String> = mutableStateOf("FR_NOR")
            override val city: MutableState<String> = mutableStateOf("6453366")
            override val searchMan: MutableState<Boolean> = mutableStateOf(false)
            override val searchWoman: MutableState<Boolean> = mutableStateOf(true)
            override val interestFlirting: MutableState<Boolean> = mutableStateOf(false)
            override val interestLoveAndRomance: MutableState<Boolean> = mutableStateOf(false)
            override val interestSeriousRelationship: MutableState<Boolean> = mutableStateOf(false)
            override val interestLiveChat: MutableState<Boolean> = mutableStateOf(false)
            override val interestOthers: MutableState<Boolean> = mutableStateOf(true)
            override fun save(callback: () -> Unit) { }
        }
        EditMyProfileScreen(rememberNavController(), previewVm)
    }
}
