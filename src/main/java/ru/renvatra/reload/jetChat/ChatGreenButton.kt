/*
 * Draws a full-width rounded action button for the chat screen. ChatGreenButton passes only its
 * label and click handler to BannerButton. BannerButton holds all the styling and lets callers set
 * colors, enabled state and side padding on a Material3 Button. A preview shows the green variant
 * inside RenvatraTheme.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.greenLight
import ru.renvatra.reload.ui.theme.grey6

@Composable
fun ChatGreenButton(
    text: String,
    onClick: () -> Unit = {},
) {
    // Other parameters keep their defaults: always enabled, greenLight background, black text and
    // 24dp side padding.
    BannerButton(
        text = text,
        onClick = onClick,
    )
}

@Composable
fun BannerButton(
    text: String,
    textColor: Color = Color.Black,
    enabled: Boolean = true,
    backgroundColor: Color = greenLight,
    horizontalPadding: Dp = 24.dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // fillMaxWidth comes before the padding, so the padding insets the button from each edge of
    // the full width instead of widening it.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = textColor,
        ),
        contentPadding = PaddingValues(
            start = 20.dp,
            top = 14.dp,
            end = 20.dp,
            bottom = 14.dp,
        ),
    ) {
        // Setting color on the style overrides contentColor for the label, so a disabled button
        // shows grey6 whatever textColor is.
        Text(
            text = text,
            style = TextStyles.chatBannerButton.copy(
                color = if (enabled) textColor else grey6
            )
        )
    }
}

@Preview(
    "Chat green button",
    group = "ChatGreenButton",
)
@Composable
private fun Preview() {
    RenvatraTheme(false) {
        ChatGreenButton(
            text = "Поговорить с менеджером · Перейти в поддержку",
        )
    }
}
