/*
 * Draws a photo chat message as a colored bubble, aligned right for the user's own messages and
 * left otherwise, with a fixed-size remote image above a time label. Taps and long presses on the
 * bubble content go to the caller's callbacks. The label's watched state comes from comparing the
 * message date with the given read date.
 */
package ru.renvatra.reload.jetChat.message

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BrokenImage
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import kotlinx.datetime.LocalDateTime

import ru.renvatra.reload.jetChat.MessageTimeLabel
import ru.renvatra.reload.jetChat.UiModel
import ru.renvatra.reload.jetChat.ChatBubbleShape
import ru.renvatra.reload.jetChat.MyChatBubbleShape
import ru.renvatra.reload.ui.theme.blueLight
import ru.renvatra.reload.ui.theme.greenLight

/**
 * The opt-in is needed because combinedClickable is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PhotoMessage(
    message:UiModel.MessageModel.PhotoModel,
    readDate: LocalDateTime,
    onClick:()->Unit,
    onLongClick:()->Unit,
) {
    // Full width lets the alignment push the bubble to either screen edge.
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = if(message.message.mine) Alignment.End else Alignment.Start){
        Surface(
            shape = if (message.message.mine) MyChatBubbleShape else ChatBubbleShape,
            color = if (message.message.mine) blueLight else greenLight) {
            // Padding comes before combinedClickable, so the 7dp outer band of the bubble does not
            // react to clicks.
            Column(
                modifier = Modifier
                    .padding(7.dp)
                    .combinedClickable(onLongClick = onLongClick, onClick = onClick),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.End) {
                // The image box stays 240x160dp whatever the source size, and a broken-image icon
                // shows if loading fails.
                AsyncImage(
                    model = message.url,
                    contentDescription = null,
                    error = rememberVectorPainter(Icons.Outlined.BrokenImage),
                    modifier = Modifier.padding(7.dp).size(width = 240.dp, height = 160.dp)
                )
                // Equal dates count as watched, so a message dated 10:00 with readDate 10:00 shows
                // as seen.
                MessageTimeLabel(
                    modifier = Modifier.align(Alignment.End),
                    message = message.message,
                    watched = message.date <= readDate
                )
            }
        }
    }
}
