/*
 * Wraps caller-supplied composables in the app theme, inside a full-width column padded 17 dp, for
 * previewing chat messages.
 */
package ru.renvatra.reload.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * RenvatraTheme supplies the app's colour scheme and typography to previewed content.
 */
@Composable
fun ChatMessagesContainerPreview(
    content: @Composable ColumnScope.() -> Unit
) {
    RenvatraTheme {
        // Items align to the start and sit 10 dp apart, and Alignment.Bottom packs them at the
        // bottom when the column has spare height, as a chat list does.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(17.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Bottom)
        ) {
            content()
        }
    }
}
