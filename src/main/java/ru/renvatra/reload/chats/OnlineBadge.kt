/*
 * Draws a small status dot framed by a grey ring; the dot is green unless a color is passed, and a
 * fixed 100dp preview shows the default.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.ui.theme.grey1
import ru.renvatra.reload.ui.theme.success2

@Composable
fun OnlineBadge(color: Color = success2, modifier: Modifier = Modifier) {
    // Modifier order sets the size: a 9dp dot plus 2dp padding per side makes the badge 13dp, and
    // the 2dp border sits over that padding, so the ring meets the dot with no gap.
    Spacer(
        modifier = modifier
            .border(2.dp, grey1, CircleShape)
            .padding(2.dp)
            .background(color, CircleShape)
            .size(9.dp)
    )
}

@Preview(
    heightDp = 100,
    widthDp = 100
)
@Composable
fun PreviewOnlineBadge() {
    OnlineBadge()
}
