/*
 * Renders a chat row that slides left to uncover a strip of three action buttons behind it.
 * DraggableCard keeps a swipeable state with two anchors, closed at offset 0 and open at minus the
 * strip width, and shifts the chat item by the current offset. The strip sits on a danger-colored
 * background and is composed only once the drag is deep enough. Each button, and a tap on the
 * card, first animates the card closed and then calls its callback from the same coroutine, so the
 * callback runs after the close animation finishes.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FixedThreshold
import androidx.compose.material.ResistanceConfig
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.Chat

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DraggableCard(
    chat: Chat,
    viewModel: ChatListViewModel,
    onTap: () -> Unit,
    onReport: () -> Unit,
    onDelete: () -> Unit,
    onFavorite: () -> Unit
) {
    // State 0 is closed and state 1 is open, matching the values in the anchors map; the card
    // starts closed.
    val swipeableState = rememberSwipeableState(0)
    // Three 96dp buttons; must match the widths set in ActionsRow, e.g. 288dp is 864px at density 3.
    val actionsWidth = 96.dp * 3
    // Converted to pixels because swipeable anchors and the offset are in pixels, using the
    // density of the current composition.
    val actionsWidthPx = with(LocalDensity.current) {
        actionsWidth.toPx()
    }
    // Open is a negative offset because the card moves left; at density 3 the open anchor is
    // -864px.
    val anchors = mapOf(
        0f to 0,
        -actionsWidthPx to 1
    )
    // Launched close animations belong to this composition and are cancelled if the card leaves
    // it.
    val coroutineScope = rememberCoroutineScope()

    // CenterEnd pins the ActionsRow to the right edge, where the sliding card uncovers it. The
    // danger background shows through the delete button, which has no background of its own.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .background(colorResource(R.color.Danger))
            .swipeable(
                state = swipeableState,
                anchors = anchors,
                resistance = ResistanceConfig(
                    actionsWidthPx,
                    factorAtMin = 0f,
                    factorAtMax = 0f
                ),
                thresholds = { _, _ ->
                    FixedThreshold(96.dp)
                },
                orientation = Orientation.Horizontal,
                velocityThreshold = 5000.dp
            ),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Reveal the action buttons once the card is dragged past a fifth of their width
        if (swipeableState.offset.value < -actionsWidthPx / 5) {
            // At density 3 the row appears once the offset drops below -172.8px, for example at
            // -200px.
            ActionsRow(
                onReport = {
                    coroutineScope.launch {
                        // animateTo suspends until the card reaches offset 0, so onReport runs
                        // only once the card is closed.
                        swipeableState.animateTo(0)
                        onReport()
                    }
                },
                onDelete = {
                    coroutineScope.launch {
                        // The card closes before onDelete, in the same order as report.
                        swipeableState.animateTo(0)
                        onDelete()
                    }
                },
                onFavorite = {
                    coroutineScope.launch {
                        // The card closes before onFavorite, in the same order as the other
                        // actions.
                        swipeableState.animateTo(0)
                        onFavorite()
                    }
                }
            )
        }
        // Dragging past 96dp, a third of the actions width, settles at the far anchor on release. A
        // fling must exceed 5000dp/s to decide by speed. The zero resistance factors stop the card
        // at either anchor.
        ChatListItem(
            modifier = Modifier
                .offset {
                    // The offset is a float in pixels, so it is rounded for IntOffset; the
                    // vertical offset stays 0.
                    IntOffset(swipeableState.offset.value.roundToInt(), 0)
                }
                .fillMaxSize()
                .clickable {
                    // A tap on an open card slides it shut before onTap runs.
                    coroutineScope.launch {
                        swipeableState.animateTo(0)
                        onTap()
                    }
                }
                .background(Color.White)
                .padding(
                    start = 14.dp,
                    end = 19.dp
                ),
            chat = chat,
            viewModel = viewModel
        )
    }
}

/**
 * Lays out three 96dp buttons in a row: report, delete, favorite. Their total width must equal
 * actionsWidth in DraggableCard. Each button has a transparent container, no elevation and no
 * padding, so the modifier background fills the whole cell.
 */
@Composable
fun ActionsRow(onReport: () -> Unit, onDelete: () -> Unit, onFavorite: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The orange background comes from the modifier, because the container color is
        // transparent.
        Button(
            onClick = onReport,
            modifier = Modifier
                .fillMaxHeight()
                .width(96.dp)
                .background(colorResource(R.color.orange)),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            elevation = null,
            contentPadding = PaddingValues(0.dp)
        ) {
            // Unspecified tint draws the drawable in its own colors.
            Icon(
                painter = painterResource(R.drawable.report),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
        // Without a background of its own, this button shows the parent's danger color.
        Button(
            onClick = onDelete,
            modifier = Modifier
                .fillMaxHeight()
                .width(96.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            elevation = null,
            contentPadding = PaddingValues(0.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.cancel),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
        // The accent background comes from the modifier, in the same way as the report button.
        Button(
            onClick = onFavorite,
            modifier = Modifier
                .fillMaxHeight()
                .width(96.dp)
                .background(colorResource(R.color.colorAccent)),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            elevation = null,
            contentPadding = PaddingValues(0.dp)
        ) {
            // The star vector is tinted white to stand out on the accent background.
            Icon(
                imageVector = Icons.Filled.Star,
                contentDescription = null,
                tint = Color.White
            )
        }
    }
}
