/*
 * Draws one labelled radio-button row for a filter choice and reports the row's value through a
 * callback. The row counts as selected when its value equals the selected value passed in, so the
 * caller holds the selection state.
 */
package ru.renvatra.reload.searchFilter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun <T> RadioButtonComponent(
    label: String,
    value: T? = null,
    selectedValue: T?,
    onClickListener: (T?) -> Unit
) {
    // The whole row is selectable, so a tap on the label also sends this row's value.
    Row(
        Modifier
            .fillMaxWidth()
            .selectable(
                selected = value == selectedValue,
                onClick = { onClickListener(value) }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Gets the same click handler as the row, so both paths report the same value.
        RadioButton(selected = value == selectedValue,
            onClick = { onClickListener(value) },
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically)

        )
        Text(
            text = label, modifier = Modifier
                .padding(8.dp)
                .align(Alignment.CenterVertically),
            style = MaterialTheme.typography.bodyMedium.merge()
        )
    }
}

@Preview
@Composable
fun RadioButtonPreview() {
    // Both values are empty strings, so the preview shows the button selected.
    RadioButtonComponent("RadioButton", "", "") {}

}
