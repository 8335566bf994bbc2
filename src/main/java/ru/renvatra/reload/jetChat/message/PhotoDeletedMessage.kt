/*
 * Draws the chat notice that a photo was deleted: a grey special-shaped bubble holding an info
 * icon and one line of text. It sits at the end edge for the user's own messages and at the start
 * edge otherwise. A full-width Column handles the side alignment, a Surface gives the bubble shape
 * and colour, and a Row inside it places the icon and text side by side, centred vertically.
 */
package ru.renvatra.reload.jetChat.message

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R.drawable
import ru.renvatra.reload.R.string
import ru.renvatra.reload.jetChat.SpecialTypeBubbleShape
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.contentPaddingNormal
import ru.renvatra.reload.ui.theme.contentPaddingSmall
import ru.renvatra.reload.ui.theme.dark
import ru.renvatra.reload.ui.theme.grey3
import ru.renvatra.reload.ui.theme.lightGrey

@Composable
fun PhotoDeletedMessage(
    isMine: Boolean,
) {
    // fillMaxWidth gives horizontalAlignment room to act. Without it the Column would wrap the
    // bubble, and both alignments would place it the same way.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (isMine) Alignment.End else Alignment.Start
    ) {

        val backgroundSpecialBubble = grey3
        val shapeSpecialBubble = SpecialTypeBubbleShape

        Surface(
            shape = shapeSpecialBubble,
            color = backgroundSpecialBubble
        ) {
            // The padding is contentPaddingNormal on top, bottom and start, and 12.dp more at the
            // end, matching the mutual-sympathy bubble.
            Row(
                modifier = Modifier.padding(
                    top = contentPaddingNormal,
                    bottom = contentPaddingNormal,
                    start = contentPaddingNormal,
                    end = contentPaddingNormal + 12.dp,
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Padding comes before size, so the 24.dp box holds just the icon and the padding
                // adds space around it. The end side is widest, which separates the icon from the
                // text.
                IconButton(
                    modifier = Modifier
                        .padding(
                            top = contentPaddingSmall,
                            bottom = contentPaddingSmall,
                            end = contentPaddingNormal,
                        )
                        .size(24.dp),
                    onClick = { }
                ) {
                    // The tint replaces the drawable's own colours with the theme's dark colour.
                    Icon(
                        painter = painterResource(id = drawable.ic_info_24dp),
                        contentDescription = "",
                        tint = dark
                    )
                }

                // The text is lightGrey and limited to one line, with an ellipsis when the bubble
                // is too narrow.
                Text(
                    text = stringResource(id = string.photo_was_deleted),
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    color = lightGrey,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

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
/**
 * Previews only the incoming variant, so the bubble appears at the start edge.
 */
private fun Preview() {
    RenvatraTheme {
        PhotoDeletedMessage(
            isMine = false,
        )
    }
}
