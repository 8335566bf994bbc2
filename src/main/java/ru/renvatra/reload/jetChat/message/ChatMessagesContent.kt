package ru.renvatra.reload.jetChat.message

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.datetime.LocalDateTime
import ru.renvatra.reload.jetChat.UiModel

/**
 * Draws one message by its model. A tap calls onClick; a long press calls onLongClick on a photo
 * (text bubbles copy their text instead).
 */
@Composable
fun MessageContent(
    model: UiModel.MessageModel,
    readDate: LocalDateTime,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
) {
    when (model) {
        is UiModel.MessageModel.TextModel -> TextMessage(Modifier, model, readDate, clicked = onClick, delete = onLongClick)
        is UiModel.MessageModel.PhotoModel -> PhotoMessage(model, readDate, onClick = onClick, onLongClick = onLongClick)
        is UiModel.MessageModel.PhotoDeletedModel -> PhotoDeletedMessage(isMine = model.mine)
        is UiModel.MessageModel.WannaTalkModel -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            WannaTalkMessage()
        }
        is UiModel.MessageModel.MutualSympathyModel -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            MutualSympathyMessage()
        }
        is UiModel.MessageModel.GiftModel -> {}
    }
}

/**
 * The messages one under the other, oldest first, read as of now.
 */
@Composable
fun ColumnScope.chatMessagesContent(messagesList: List<UiModel.MessageModel>, now: LocalDateTime) {
    messagesList.forEach { MessageContent(it, now) }
}
