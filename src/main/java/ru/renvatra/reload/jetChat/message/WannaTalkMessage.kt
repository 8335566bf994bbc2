package ru.renvatra.reload.jetChat.message

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.R
import ru.renvatra.reload.ui.theme.ChatMessagesContainerPreview
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey9

/**
 * This takes no parameters. The text always comes from the wants_to_meet string resource, so it
 * follows the device locale.
 */
@Composable
fun WannaTalkMessage() {
    Surface {
        Text(
            text = stringResource(R.string.wants_to_meet),
            modifier = Modifier.padding(16.dp),
            color = grey9,
            style = TextStyles.textForList
        )
    }
}

/**
 * This is rendered inside ChatMessagesContainerPreview, the same wrapper the text message preview
 * uses.
 */
@Preview
@Composable
private fun WannaTalkMessagePreview() {
    ChatMessagesContainerPreview {
        WannaTalkMessage()
    }
}
