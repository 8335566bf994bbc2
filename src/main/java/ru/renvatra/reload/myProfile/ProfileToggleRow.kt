/*
 * Draws a labelled switch row with a divider under it, plus a preview that wires the row to local
 * state. The row holds no state of its own. The checked value comes from the caller, and each
 * toggle is only reported through onCheckedChange. The caller must store the new value and pass it
 * back for the switch to change.
 */
package ru.renvatra.reload.myProfile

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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ProfileToggleRow(
    text: String,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit
) {
    Column(modifier = Modifier.wrapContentHeight())
    {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text,
                modifier = Modifier.padding(vertical = 12.dp),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 16.sp
                )
            )
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
        Divider()
    }
}

@Preview
@Composable
private fun ProfileToggleRowPreview() {
    // Remembered local state acts as the caller here, so toggling the switch in an interactive
    // preview updates checked and recomposes the row.
    var checked by remember { mutableStateOf(false) }
    ProfileToggleRow(
        "Lorem Ipsum",
        checked,
        onCheckedChange = fun(it){
            checked = it
        }
    )

}
