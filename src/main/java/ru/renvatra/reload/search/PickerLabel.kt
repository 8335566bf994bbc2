/*
 * Draws a tappable, full-width picker row that shows the chosen title, or a placeholder when the
 * title is null, beside a drop-down arrow, with a divider underneath. A null title turns both the
 * text and the arrow Grey6; otherwise both use textColor. The preview stacks three variants: a set
 * title, the default placeholder and a custom placeholder.
 */
package ru.renvatra.reload.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.renvatra.reload.ui.theme.Grey6

/**
 * The caller holds the selection and passes null when nothing is chosen. An empty string still
 * counts as selected, so it shows as blank text in textColor.
 */
@Composable
fun PickerLabel(
    title: String?,
    placeholder: String = "Not selected",
    textColor: Color = Color.Black,
    onClick: () -> Unit,
) {
    // The clickable sits on the outer Column, so a tap on the padded row or on the divider
    // triggers onClick.
    Column(
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 22.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title ?: placeholder,
                modifier = Modifier,
                style = TextStyle(
                    color = when {
                        title != null -> textColor
                        else -> Grey6
                    },
                    fontSize = 18.sp,
                ),
            )

            // contentDescription is null, so screen readers get only the Text. The tint follows
            // the same null check as the text so both change colour together.
            Icon(
                imageVector = Icons.Outlined.ArrowDropDown,
                contentDescription = null,
                tint = when {
                    title != null -> textColor
                    else -> Grey6
                },
            )
        }

        // The divider sits outside the row's padding, so it spans the full column width.
        Divider()
    }
}

@Composable
@Preview
private fun PickerLabelPreview() {
    Column {
        PickerLabel(
            title = "\u0421\u0430\u043d\u043a\u0442-\u041f\u0435\u0442\u0435\u0440\u0431\u0443\u0440\u0433",
            onClick = { /* no-op */ },
        )

        PickerLabel(
            title = null,
            onClick = { /* no-op */ },
        )

        // Overriding placeholder replaces the default text only while title stays null.
        PickerLabel(
            title = null,
            placeholder = "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0433\u043e\u0440\u043e\u0434",
            onClick = { /* no-op */ },
        )
    }
}
