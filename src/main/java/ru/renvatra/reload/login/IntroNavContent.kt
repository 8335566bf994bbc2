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
import kotlinx.datetime.LocalDate
import ru.renvatra.reload.database.Converters
import ru.renvatra.reload.jetChat.BannerButton
import ru.renvatra.reload.search.PickerLabel
import ru.renvatra.reload.search.increase
import ru.renvatra.reload.ui.theme.warning

internal class IntroNavContent(
    val paddingValues: PaddingValues,
    val viewModel: RegistrationViewModelProtocol,
    val navController: NavHostController,
)

/**
 * Operator extension lets an IntroNavContent instance be invoked directly as the destination's
 * composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal operator fun IntroNavContent.invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    /**
     * Dialog visibility survives recomposition, and every close path resets it to false.
     */
    val isDatePickerPresented: MutableState<Boolean> = remember { mutableStateOf(false) }

    /**
     * Keeps the state object from viewModel.birthday across recompositions, so writes here land in
     * that state.
     */
    val birthday: MutableState<LocalDate?> = remember { viewModel.birthday }

    // Preselected date and latest selectable year are both 18 years before now
    val datePickerState: DatePickerState = rememberDatePickerState(
        initialSelectedDateMillis = OffsetDateTime.now().minusYears(18L).toInstant().toEpochMilli(),
        yearRange = 1930..OffsetDateTime.now().minusYears(18L).year,
        initialDisplayMode = DisplayMode.Picker,
    )

    if (isDatePickerPresented.value) {
        // Cancel sits in the confirm slot, and only the OK button in the content writes birthday.
        // Cancel and outside dismissal keep the previous value.
        DatePickerDialog(
            onDismissRequest = { isDatePickerPresented.value = false },
            confirmButton = {
                TextButton({ isDatePickerPresented.value = false }) { Text("Cancel") }
            },
        ) {
            // Weight gives the picker only the height left after the OK button, so the button
            // stays on screen.
            DatePicker(datePickerState, Modifier.weight(1f))
            // OK is disabled until a date is chosen. A null conversion result clears birthday.
            TextButton(
                onClick = {
                    isDatePickerPresented.value = false
                    birthday.value = Converters().fromTimestampToLocalDate(datePickerState.selectedDateMillis)?.date
                },
                enabled = datePickerState.selectedDateMillis != null,
            ) { Text("OK") }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(increase(paddingValues, 24.dp)),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        // Shows the chosen birthday or a format hint, and tapping opens the date dialog.
        PickerLabel(
            country = birthday.value?.toString() ?: "DD.MM.YYYY",
            placeholder = "Select country",
            color = Color.White,
            dismissPicker = { isDatePickerPresented.value = true },
        )
        Text("You must be at least 18 y.o.", color = Color.White)
        // Next stays disabled until a birthday is set.
        BannerButton(
            text = "Next",
            color = Color.White,
            isEnabled = birthday.value != null,
            backgroundColor = warning,
            paddingValue = 0.dp,
            action = { navController.navigate(LoginPath.RegistrationLocation.route) },
        )
    }
}
