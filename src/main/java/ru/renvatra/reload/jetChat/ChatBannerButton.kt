/*
 * Draws a full-width Material 3 button for banners; the caller supplies the row content and the
 * click action, and the button fixes the shape, colours and padding.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.ui.theme.blueLight

/**
 * Banner action with free content, shaped like BannerButton.
 */
@Composable
fun ChatBannerButton(
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The 24 dp horizontal padding comes after fillMaxWidth, so the button is the parent's width
    // minus 48 dp. The 20 by 14 dp contentPadding is applied inside the button, around the
    // caller's row.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = blueLight,
            contentColor = Color.Black,
        ),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 14.dp),
        content = content
    )
}
