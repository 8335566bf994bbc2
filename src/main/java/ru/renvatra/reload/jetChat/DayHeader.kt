/*
 * Shows a day label centred in a row, in grey and the time-message text style, with a themed
 * preview.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey6

@Composable
fun DayHeader(modifier: Modifier, dayString: String) {
    Row(modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Both spacers have the same weight, so they share the spare width equally and the text
        // stays centred at any length.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = dayString,
            color = grey6,
            style = TextStyles.timeMessage
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Shows the header inside the app theme with a sample date string.
 */
@Preview
@Composable
private fun Preview() {
    RenvatraTheme {
        DayHeader(Modifier, "January 21, 2021")
    }
}
