/*
 * Shows a fixed prompt card inviting the reader to start the conversation, drawn in the special
 * bubble shape on a light green fill. A row pairs a bolt icon with a heading, and a body text
 * follows after a 4 dp gap. Two previews render the card, once on a themed surface and once inside
 * the chat messages container.
 */
package ru.renvatra.reload.jetChat.message

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.ui.theme.ChatMessagesContainerPreview
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material3.Icon
import androidx.compose.ui.text.style.TextOverflow
import ru.renvatra.reload.jetChat.SpecialTypeBubbleShape
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.greenLight
import ru.renvatra.reload.ui.theme.purpleLight

@Composable
fun WannaTalkMessage() {
    Surface(shape = SpecialTypeBubbleShape, color = greenLight) {
        Column(modifier = Modifier.padding(10.dp)){
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)){
                Icon(imageVector = Icons.Outlined.Bolt, contentDescription = null, tint = purpleLight)
                // The heading takes the Material 2 h6 typography, while Surface, Icon and Text
                // come from Material 3.
                Text(text = "Начните общаться", style = MaterialTheme.typography.h6)
            }
            Spacer(modifier = Modifier.height(4.dp))
            // trimMargin strips the indentation up to the bar on the second line, so the two
            // sentences are joined by a single line break; anything past three rendered lines is
            // cut off with an ellipsis.
            Text(text = """Собеседник выбрал для Вас лучшие фотографии профиля, теперь Ваш ход!
                |Пожалуйста, не усложняйте собеседнику задачу — просто выберите подходящий стикер и познакомьтесь с ним.""".trimMargin(), maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * Shows the card alone on a surface inside the app theme.
 */
@Preview
@Composable
private fun Preview(){
    RenvatraTheme {
        Surface {
            WannaTalkMessage()
        }
    }
}

/**
 * Shows the card in the same container used by the chat message previews.
 */
@Preview
@Composable
private fun WannaTalkMessagePreview() {
    ChatMessagesContainerPreview {
        WannaTalkMessage()
    }
}
