/*
 * Draws a full-width, tappable row for a bottom-sheet menu, showing its title in grey, or in the
 * danger color at medium weight when marked destructive.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.danger
import ru.renvatra.reload.ui.theme.grey8

@Composable
fun ModalBottomSheetButton(title: String, isDestructive: Boolean = false, clicked: () -> Unit) {
    // The row is at least 45dp tall but can grow for wrapped titles; clickable comes after the
    // padding, so the 16dp side margins are outside the touch and ripple area.
    Row(
        modifier = Modifier
            .defaultMinSize(minHeight = 45.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = clicked),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The destructive style copies titleRadiobutton and changes only the font weight, so size
        // and other settings match the normal style.
        if (isDestructive) {
            Text(
                text = title,
                color = danger,
                style = TextStyles.titleRadiobutton.copy(fontWeight = FontWeight.Medium)
            )
        } else {
            Text(text = title, color = grey8, style = TextStyles.titleRadiobutton)
        }
    }
}
