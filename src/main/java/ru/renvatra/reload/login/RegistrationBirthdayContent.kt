/*
 * Draws the registration birthday step: a tappable date label, an age notice and a Next button
 * that navigates to the location step. Tapping the label sets a remembered flag that shows a date
 * picker dialog. Confirming the dialog writes the chosen date into the view model's birthday
 * state. Both the label text and the Next button's enabled state read that state.
 */
package ru.renvatra.reload.login

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.time.OffsetDateTime
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import ru.renvatra.reload.jetChat.BannerButton
import ru.renvatra.reload.search.PickerLabel
import ru.renvatra.reload.search.increase
import ru.renvatra.reload.ui.theme.warning

/**
 * Carries only the padding, view model and nav controller that the invoke extension below reads.
 * It holds no state of its own.
 */
internal class RegistrationBirthdayContent(
    val paddingValues: PaddingValues,
    val viewModel: RegistrationViewModelProtocol,
    val navController: NavHostController,
)

/**
 * Operator extension lets a RegistrationBirthdayContent instance be invoked directly as the destination's
 * composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal operator fun RegistrationBirthdayContent.invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    /**
     * Dialog visibility is local to this composition; remember keeps it across recompositions.
     */
    val isDatePickerPresented: MutableState<Boolean> = remember { mutableStateOf(false) }

    /**
     * Aliases the view model's own state object, so a confirmed date is written straight into the
     * view model.
     */
    val birthday: MutableState<LocalDate?> = remember { viewModel.birthday }

    // Preselected date, latest selectable day and latest selectable year are all 18 years before
    // now
    val adultSince = remember { OffsetDateTime.now().minusYears(18L).toInstant().toEpochMilli() }
    /**
     * With the current year Y, years 1930 through Y-18 are offered. Later days within the last
     * year are still blocked by isSelectableDate.
     */
    val datePickerState: DatePickerState = rememberDatePickerState(
        initialSelectedDateMillis = adultSince,
        yearRange = 1930..OffsetDateTime.now().minusYears(18L).year,
        initialDisplayMode = DisplayMode.Picker,
        selectableDates = object : SelectableDates {
            // Each day arrives as its UTC midnight, so the selectable days run up to and including
            // the UTC date that contains adultSince.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean = utcTimeMillis <= adultSince
        },
    )

    if (isDatePickerPresented.value) {
        // Only the OK button writes birthday. Cancel and outside dismissal keep the previous
        // value.
        DatePickerDialog(
            onDismissRequest = { isDatePickerPresented.value = false },
            confirmButton = {
                // OK is disabled until a date is chosen. The picker's value is UTC midnight in
                // milliseconds.
                TextButton(
                    onClick = {
                        isDatePickerPresented.value = false
                        birthday.value = datePickerState.selectedDateMillis?.let {
                            // Converting in UTC keeps the picker's midnight on the same calendar
                            // day. A zone west of UTC would shift it to the previous day.
                            Instant.fromEpochMilliseconds(it).toLocalDateTime(TimeZone.UTC).date
                        }
                    },
                    enabled = datePickerState.selectedDateMillis != null,
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton({ isDatePickerPresented.value = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(datePickerState)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues.increase(24.dp)),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        // Formats day, month and year zero-padded, so 5 March 1990 shows as 05.03.1990. With no
        // birthday set, the title is null.
        PickerLabel(
            title = birthday.value?.let { "%02d.%02d.%04d".format(it.dayOfMonth, it.monthNumber, it.year) },
            placeholder = "DD.MM.YYYY",
            textColor = Color.White,
            onClick = { isDatePickerPresented.value = true },
        )
        Text("You must be at least 18 y.o.", color = Color.White)
        // Next is disabled while birthday is null. Its click only navigates, because the date
        // already lives in the view model.
        BannerButton(
            text = "Next",
            textColor = Color.White,
            enabled = birthday.value != null,
            backgroundColor = warning,
            horizontalPadding = 0.dp,
            onClick = { navController.navigate(LoginPath.RegistrationLocation.route) },
        )
    }
}
