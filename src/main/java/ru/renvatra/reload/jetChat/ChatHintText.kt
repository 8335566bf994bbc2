/*
 * Shows a hint message as a rounded light-grey bubble with grey8 text, and a preview renders a
 * sample hint in RenvatraTheme.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey8

@Composable
fun ChatHintText(
    modifier: Modifier = Modifier,
    text: String,
) {
    // Padding before clip and background acts as an outer margin, and padding after them is the
    // bubble's inner space. The 224dp minimum width applies inside that space. The caller's
    // modifier is appended last, so it acts on the text inside the bubble rather than on the
    // bubble itself.
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 20.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF5F5F5))
            .padding(start = 12.dp, top = 11.dp, end = 12.dp, bottom = 11.dp)
            .widthIn(min = 224.dp)
            .then(modifier),
        color = grey8,
        style = TextStyles.chatBannerHint,
    )
}

@Preview(
    "Chat hint text",
    group = "ChatHintText",
)
@Composable
private fun Preview() {
    RenvatraTheme(false) {
        ChatHintText(
            text = "Менеджер  недавно был в сети",
        )
    }
}
