/*
 * Draws one settings entry: a switch beside a title, an optional grey description and an optional
 * bold condition line in the theme's success colour, with a divider below. The row holds no state
 * of its own. The switch shows whatever `checked` the caller passes and only reports taps through
 * `onCheckedChange`. The caller must store the new value so the row recomposes and the switch
 * moves. The preview keeps that value in remembered state to show this loop.
 */
package ru.renvatra.reload.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renvatra.reload.ui.theme.success

@Composable
fun SettingsToggleRow(
    text: String,
    description: String? = null,
    condition: String? = null,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit,
) {
    Column(
        modifier = Modifier.wrapContentHeight()
    ) {
        // Top alignment keeps the switch level with the title when the description wraps onto
        // several lines and makes the text column taller than the switch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top
        ) {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
            Column(
                modifier = Modifier
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = text,
                    style = TextStyle(color = Color.Black, fontSize = 16.sp)
                )

                // A null description emits no Text, so no 6 dp gap is added for it; an empty
                // string still emits a Text and its gap.
                if (description != null) Text(
                    text = description,
                    style = TextStyle(
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                )
                // Like the description, the condition line is left out only when null.
                if (condition != null) Text(
                    text = condition,
                    style = TextStyle(
                        color = success,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                )
            }
        }
        // The divider sits under the padded row, so stacked rows are separated by a line.
        Divider()
    }
}

@Composable
@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
private fun SettingsToggleRowPreview() {
    // Without this remembered state the preview switch would stay off, since the row itself never
    // changes `checked`.
    var checked by remember { mutableStateOf(false) }

    SettingsToggleRow(
        text = "Lorem Ipsum",
        description = "Lorem ipsum is placeholder text commonly used in the graphic, print, and publishing industries " +
                "for previewing layouts and visual mockups.",
        condition = "Only for VIP",
        onCheckedChange = {
            checked = it
        },
        checked = checked,
    )
}
