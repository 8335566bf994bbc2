/*
 * Renders one chat text message as a bubble, aligned to the end for messages whose mine flag is
 * set and to the start otherwise, with the bubble shape and fill colour also chosen by that flag.
 * What goes inside the bubble depends on two model fields. A non-null url adds a gift row with an
 * image and a label. Non-empty text is laid out together with the time label. Empty text shows
 * either a deleted-message note or only the time. A long press copies the text and a tap runs the
 * caller's callback. The preview builds sample messages, converts each to a text model through the
 * formatter and renders them in a chat container against a fixed reading time.
 */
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
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BrokenImage
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import kotlinx.datetime.LocalDateTime
import ru.renvatra.reload.R
import ru.renvatra.reload.jetChat.ChatFlexBoxLayout
import ru.renvatra.reload.jetChat.MessageTimeLabel
import ru.renvatra.reload.jetChat.ChatBubbleShape
import ru.renvatra.reload.jetChat.MyChatBubbleShape
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.BlueLight
import ru.renvatra.reload.ui.theme.GreenLight
import ru.renvatra.reload.ui.theme.Grey9
import ru.renvatra.reload.ui.theme.TextStyles

/**
 * Draws a single text message; readDate marks how far the conversation has been read and decides
 * the watched state passed to every time label below, and clicked runs on a tap inside the bubble.
 */
@Composable
fun TextMessage(
    modifier: Modifier,
    message: UiModel.MessageModel.TextModel,
    readDate: LocalDateTime,
    clicked: () -> Unit = {},
    delete: () -> Unit = {}
) {
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Screen width in dp from the current configuration; the message text is capped at 60% of it,
    // so a 400 dp wide screen allows at most 240 dp of text.
    val screenWidth = configuration.screenWidthDp.dp
    // A message counts as watched when its date is at or before the read date, so equal timestamps
    // count as read; with readDate three minutes and one second after a base instant, messages at
    // one, two and three minutes are watched and those at four minutes or later are not.
    val watched = message.date <= readDate
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalAlignment = if (message.message.mine) Alignment.End else Alignment.Start
    ) {
        // The mine flag picks both the tail shape and the fill colour, matching the End or Start
        // alignment of the outer Column.
        Surface(
            shape = if (message.message.mine) MyChatBubbleShape else ChatBubbleShape,
            color = if (message.message.mine) BlueLight else GreenLight
        ) {
            // Padding comes before the click modifier, so only the area inside the padding reacts
            // to taps and long presses; the long press does nothing for empty text.
            Column(
                modifier = Modifier
                    .padding(
                        start = 10.dp,
                        top = 7.dp,
                        end = 7.dp,
                        bottom = 7.dp
                    )
                    .combinedClickable(
                        // Long press copies the message text to the clipboard
                        onLongClick = {
                            if (message.text.isNotEmpty()) {
                                (ContextCompat.getSystemService(
                                    context,
                                    ClipboardManager::class.java
                                ) as ClipboardManager)
                                    .setPrimaryClip(
                                        ClipData.newPlainText(
                                            context.getString(R.string.text_copied),
                                            message.text
                                        )
                                    )
                                // The same string resource serves as the clip label and the toast
                                // text, and the toast and haptic pulse only run after a copy
                                // because they sit inside the non-empty check.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.text_copied),
                                    Toast.LENGTH_SHORT
                                ).show()
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                        },
                        onClick = clicked
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A non-null url marks a gift: it gets a 50 by 50 dp image next to a label whose
                // wording depends on the mine flag, and this row appears in addition to any text
                // below it.
                if (message.url != null) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Previews cannot load remote images, so inspection mode draws the
                        // broken-image icon directly; at runtime the image is loaded from the url
                        // and the same icon is shown if loading fails.
                        if (LocalInspectionMode.current) {
                            Image(
                                imageVector = Icons.Outlined.BrokenImage,
                                contentDescription = null,
                                modifier = Modifier.size(width = 50.dp, height = 50.dp)
                            )
                        } else {
                            AsyncImage(
                                model = message.url,
                                contentDescription = null,
                                modifier = Modifier.size(width = 50.dp, height = 50.dp),
                                error = rememberVectorPainter(image = Icons.Outlined.BrokenImage)
                            )
                        }
                        Text(
                            text = stringResource(
                                id =
                                if (message.message.mine) R.string.gift_from_you
                                else R.string.gift_for_you
                            ),
                            color = Grey9,
                            style = TextStyles.textMessage
                        )
                    }
                }
                // Non-empty text goes to the flex box layout with the time label supplied as its
                // timePlaceholder; emoji-only messages switch to 32 sp and an unspecified line
                // height, so the line height is not fixed to the list style's value while the
                // glyphs are larger.
                if (message.text.isNotEmpty()) {
                    ChatFlexBoxLayout(
                        modifier = Modifier,
                        textModifier = Modifier.widthIn(max = screenWidth * 0.6f),
                        text = message.text,
                        color = Grey9,
                        fontSize =
                        if (message.isEmoji) 32.sp
                        else TextStyles.textForList.fontSize,
                        fontWeight = TextStyles.textForList.fontWeight,
                        textAlign = TextStyles.textForList.textAlign,
                        lineHeight =
                        if (message.isEmoji) TextUnit.Unspecified
                        else TextStyles.textForList.lineHeight,
                        timePlaceholder = {
                            MessageTimeLabel(Modifier, message.message, watched)
                        }
                    )
                } else {
                    // With empty text and no url there is nothing else to show, so the message is
                    // presented as deleted: a grey italic note at 80% opacity followed by the time
                    // label, the row aligned to the end of the bubble.
                    if (message.url == null) {
                        Row(
                            modifier = Modifier.align(alignment = Alignment.End),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(id = R.string.message_deleted),
                                modifier = Modifier.alpha(.8f),
                                style = TextStyles.textMessage.copy(
                                    color = Color.Gray,
                                    fontStyle = FontStyle.Italic
                                )
                            )

                            MessageTimeLabel(Modifier, message.message, watched)
                        }
                    } else {
                        // A gift with empty text shows only the time label under the gift row,
                        // pushed to the end edge.
                        MessageTimeLabel(
                            Modifier.align(alignment = Alignment.End),
                            message.message,
                            watched
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the theme with no content inside it.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    RenvatraTheme {
    }
}

@Preview
@Composable
private fun TextMessagePreview() {
    // All sample dates are offsets from this one instant, converted to local time in the system
    // zone, so each message keeps the same read state whenever the preview runs.
    val currentInstant = Clock.System.now()
    // Reference time lies just after the newest sample message
    val now = currentInstant.plus(3.minutes).plus(1.seconds).toLocalDateTime(TimeZone.currentSystemDefault())
    // The samples vary timestamps and constructor fields and include a gift markup string and an
    // emoji-only string, so several branches of TextMessage appear in one preview.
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
    // Strings the formatter recognises as stickers take the formatter's extracted text and image
    // url and are never flagged as emoji; every other string keeps its own text, gets no url and
    // is flagged when it consists only of emoji, which later selects the large font.
    val uiMessages = messagesList.map { message ->
        if (ChatMessageFormatter.isSticker(message.message)) {
            UiModel.MessageModel.TextModel(
                message = message,
                text = ChatMessageFormatter.getStickerText(message.message),
                isEmoji = false,
                url = ChatMessageFormatter.getStickerUrl(message.message)
            )
        } else {
            UiModel.MessageModel.TextModel(
                message = message,
                text = message.message,
                isEmoji = message.isEmojiOnly(),
                url = null
            )
        }
    }
    // The converted list and the reference time are handed to chatMessagesContent inside the
    // preview container.
    ChatMessagesContainerPreview {
        chatMessagesContent(
            messagesList = uiMessages,
            now
        )
    }
}
