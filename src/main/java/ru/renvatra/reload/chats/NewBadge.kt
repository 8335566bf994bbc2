/*
 * Draws the new-guest marker, a filled 17dp circle in the warning colour, and adds a preview of
 * it.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import ru.renvatra.reload.ui.theme.warning2

@Composable
fun NewBadge() {
    // A Spacer has no content of its own, so the circular background is all that shows, and size
    // fixes it at 17 by 17dp.
    Spacer(
        modifier = Modifier
            .background(
                color = warning2,
                shape = CircleShape
            )
            .size(17.dp)
    )
}

@Preview
@Composable
fun PreviewNewBadge() {
    NewBadge()
}
