/*
 * Shows a new-message count as a "+N" label on a round warning-coloured pill that is white on both
 * light and dark themes, with a light/dark preview.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.warning2
import ru.renvatra.reload.ui.theme.white

@Composable
fun NewMessagesBadge(modifier: Modifier = Modifier, number: Int) {
    // The background comes before the padding, so the fill covers the 8dp by 4dp padding around
    // the label; the number is not clamped, so 123 reads "+123".
    Text(
        text = "+${number}",
        modifier = modifier
            .background(warning2, CircleShape)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = white,
        style = TextStyles.indicatorTitle
    )
}

@PreviewLightDark
@Composable
fun PreviewNewMessagesBadge() {
    NewMessagesBadge(number = 123)
}
