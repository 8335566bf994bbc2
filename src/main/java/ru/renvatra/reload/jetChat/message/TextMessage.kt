package ru.renvatra.reload.jetChat.message

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import ru.renvatra.reload.jetChat.Message
import ru.renvatra.reload.jetChat.UiModel
import ru.renvatra.reload.ui.theme.ChatMessagesContainerPreview
import ru.renvatra.reload.utils.ChatMessageFormatter
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

@Preview
@Composable
private fun TextMessagePreview() {
    // One instant is captured so every sample timestamp is an offset from the same base, and their
    // order stays fixed between preview renders.
    val currentInstant = Clock.System.now()
    // Reference time lies just after the newest sample message
    val now = currentInstant.plus(3.minutes).plus(1.seconds).toLocalDateTime(TimeZone.currentSystemDefault())
    // The samples cover plain text, gift markup, emoji-only text and several messages sharing a
    // minute, so varied cases appear in one preview.
    val messagesList = listOf(
        Message(
            0,
            currentInstant.plus(1.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            false,
            0,
            "Привет! Как твои дела? Давно не общались! Ты вообще здесь?"
        ),

        Message(
            0,
            currentInstant.plus(1.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            false,
            0,
            "<table class=msgaboutgift ><tr><td><img src='https://static.example/images/gifts/noshadow/41.png' width='85px' height='85px' /></td></tr></table>"
        ),

        Message(
            0,
            currentInstant.plus(2.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            false,
            0,
            "Ау ты здесь?"
        ),

        Message(
            0,
            currentInstant.plus(3.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            true,
            0,
            "Ты кто? Я тебя не помню! Давай знакомиться еще раз!"
        ),

        Message(
            0,
            currentInstant.plus(3.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            true,
            0,
            "\uD83D\uDE03\uD83D\uDE04\uD83D\uDE01"
        ),

        Message(
            0,
            currentInstant.plus(4.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            true,
            0,
            "Меня зовут Вася! Как твое имя?"
        ),
        Message(
            0,
            currentInstant.plus(5.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            true,
            2,
            "Алло"
        ),
        Message(
            0,
            currentInstant.plus(6.minutes).toLocalDateTime(TimeZone.currentSystemDefault()),
            0,
            true,
            1,
            "Где ты"
        )
    )
    // Messages that ChatMessageFormatter reports as stickers get their text and image URL
    // extracted. All others keep the raw message text.
    val uiMessages = messagesList.map { message ->
        if (ChatMessageFormatter.isSticker(message.message)) {
            // Sticker models are never marked emoji-only, whatever their text contains.
            UiModel.MessageModel.TextModel(
                origin = message,
                text = ChatMessageFormatter.getStickerText(message.message),
                isEmojiOnly = false,
                stickerUrl = ChatMessageFormatter.getStickerUrl(message.message)
            )
        } else {
            // Plain messages carry no sticker URL. Emoji-only is decided from the message itself.
            UiModel.MessageModel.TextModel(
                origin = message,
                text = message.message,
                isEmojiOnly = message.isEmojiOnly(),
                stickerUrl = null
            )
        }
    }
    ChatMessagesContainerPreview {
        // now is passed as the reference time, alongside the mapped models.
        chatMessagesContent(
            messagesList = uiMessages,
            now
        )
    }
}
