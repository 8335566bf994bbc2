/*
 * Draws a one-line chat bubble announcing mutual sympathy, in the shared special bubble shape on
 * an orange background, with light and dark previews. An outer Surface supplies the shape and
 * colour. An inner Surface of the same colour adds padding, which is larger on the end side. The
 * text is cut with an ellipsis when it does not fit one line.
 */
package ru.renvatra.reload.jetChat.message

import android.content.res.Configuration
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R.string
import ru.renvatra.reload.jetChat.SpecialTypeBubbleShape
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.contentPaddingNormal
import ru.renvatra.reload.ui.theme.dark
import ru.renvatra.reload.ui.theme.orangeLight

@Composable
fun MutualSympathyMessage() {

    // Both surfaces use this colour, so the padded inner area blends into the bubble instead of
    // showing a second background.
    val backgroundSpecialBubble = orangeLight
    val shapeSpecialBubble = SpecialTypeBubbleShape

    Surface(
        shape = shapeSpecialBubble,
        color = backgroundSpecialBubble
    ) {
        Surface(
            modifier = Modifier.padding(
                top = contentPaddingNormal,
                bottom = contentPaddingNormal,
                start = contentPaddingNormal,
                end = contentPaddingNormal + 12.dp,
            ),
            color = backgroundSpecialBubble,
        ) {
            // fontSize repeats the bodyLarge size, so it matches what the style alone would give.
            Text(
                text = stringResource(id = string.mutual_sympathy),
                fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                color = dark,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Shows the bubble inside the app theme twice, once in the default UI mode and once with night
 * mode set.
 */
@Composable
@Preview(
    name = "Light Mode",
    showBackground = true,
    device = Devices.PIXEL_7_PRO
)
@Preview(
    name = "Dark Mode",
    showBackground = true,
    device = Devices.PIXEL_7_PRO,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
private fun Preview() {
    RenvatraTheme {
        MutualSympathyMessage()
    }
}
