/*
 * Shows the view model's paged items in a reversed LazyColumn, so index 0 sits at the bottom. Day
 * headers and messages are drawn, plus a retry or progress row taken from the paging load states.
 * Scroll state flows back into the view model as a near-bottom flag and the date of the newest
 * visible message. A separate effect watches the first item and decides whether to jump to it.
 * Refresh errors that are ErrorModel are handed to appendError.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import ru.renvatra.reload.R
import ru.renvatra.reload.jetChat.message.MessageContent
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.ui.theme.secondary

/**
 * The paged conversation, newest at the bottom. A tap on a message goes to messageClicked; a long
 * press on a photo picks it for deletion and calls onDeleteMessage, which opens the delete sheet.
 */
@Composable
fun ChatMessagesContainer(
    viewModel: ConversationViewModel,
    onDeleteMessage: () -> Unit,
    modifier: Modifier = Modifier
) {
    val pagingItems = viewModel.pager.collectAsLazyPagingItems()
    // collectAsState needs an initial value, and it is shown until readDate first emits.
    val readDate by viewModel.readDate.collectAsState(LocalDateTime(1970, 1, 1, 0, 0))
    val unreadMessageDates by viewModel.unreadMessageDates
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The mapper is remembered, so one instance serves every recomposition of this list.
    val mapper = remember { MessageModelMapper() }
    val thresholdPx = with(LocalDensity.current) { JumpToBottomThreshold.toPx() }

    // The list is reversed, so the bottom is item 0.
    val atBottom by remember {
        // derivedStateOf recomposes readers only when the flag flips, not on every pixel of
        // scroll. The offset is compared in pixels, using the threshold converted above.
        derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < thresholdPx }
    }
    LaunchedEffect(atBottom) {
        viewModel.scrolledToBottom = atBottom
    }
    // Messages up to the newest one on screen count as seen.
    LaunchedEffect(listState, pagingItems) {
        // snapshotFlow emits only when the set of visible keys changes. Message keys use the same
        // "message <id>" form as the items key below, which is how visible rows are matched back
        // to snapshot items.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.key }.toSet() }.collect { keys ->
            val newestVisible = pagingItems.itemSnapshotList.items
                .filterIsInstance<UiModel.MessageItem>()
                .filter { "message ${it.id}" in keys }
                .maxOfOrNull { it.message.date }
            // latestDateTime is written only when it changes, so repeated emissions for the same
            // newest message cause no writes.
            if (newestVisible != null && newestVisible != viewModel.latestDateTime) {
                viewModel.latestDateTime = newestVisible
            }
        }
    }

    // A line newer than the newest seen, the user's own or any while the list was at the bottom, is
    // scrolled to: the list keeps its place on the line before it. A reload that starts at an older
    // line is no new line.
    val seen = remember { mutableStateOf<Message?>(null) }
    // peek reads item 0 without making paging load more data.
    val newest = (if (pagingItems.itemCount > 0) pagingItems.peek(0) as? UiModel.MessageItem else null)?.message
    LaunchedEffect(newest?.id) {
        val last = seen.value
        // The effect skips an empty list, a newest item that is already seen, and a newest item
        // older than the one seen. Example: seen is id 10 at 12:00 and a refresh starts at id 7 at
        // 11:00; it is skipped and seen stays id 10.
        if (newest == null || newest.id == last?.id || last != null && newest.date < last.date) return@LaunchedEffect
        seen.value = newest
        // At the bottom before the line: still on the first item, or (laid out already) on the line before it
        val first = listState.firstVisibleItemIndex
        // Once the new line is inserted at index 0, the list keeps its position on the previous
        // newest line. That line's key at the first visible index therefore still counts as being
        // at the bottom.
        val wasAtBottom = listState.firstVisibleItemScrollOffset < thresholdPx && (first == 0 ||
            listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == first }?.key == "message ${last?.id}")
        if (newest.mine || wasAtBottom) listState.scrollToItem(0)
    }
    // A failed load tells its error as the screen tells the others; the list keeps its retry.
    val loadError = (pagingItems.loadState.refresh as? LoadState.Error)?.error as? ErrorModel
    // Keyed on the error, so each distinct refresh error is reported once. Throwables that are not
    // ErrorModel are not reported.
    LaunchedEffect(loadError) {
        loadError?.let { viewModel.appendError(it) }
    }

    Box(modifier = modifier.fillMaxWidth()) {
        LazyColumn(
            state = listState,
            reverseLayout = true,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // In a reversed list the first item is at the bottom, so a failed prepend shows its
            // retry under the newest message.
            if (pagingItems.loadState.prepend is LoadState.Error) {
                item(key = "prepend") { ChatRetryButton(onClick = { pagingItems.retry() }) }
            }
            items(
                count = pagingItems.itemCount,
                key = pagingItems.itemKey {
                    // The "date" and "message" prefixes keep header keys and message keys from
                    // colliding. Keys must be unique within a LazyColumn.
                    when (it) {
                        is UiModel.DateItem -> "date ${it.date}"
                        else -> "message ${it.id}"
                    }
                }
            ) { index ->
                when (val item = pagingItems[index]) {
                    is UiModel.MessageItem -> {
                        val message = item.message
                        // The long-pressed message is stored in deleteMessage before
                        // onDeleteMessage runs, so whatever that callback opens can read it.
                        MessageContent(
                            model = mapper.map(message),
                            readDate = readDate,
                            onClick = { viewModel.messageClicked(message) },
                            onLongClick = {
                                viewModel.deleteMessage.value = message
                                onDeleteMessage()
                            }
                        )
                    }
                    is UiModel.DateItem -> DayHeader(Modifier.fillMaxWidth().padding(vertical = 4.dp), item.date)
                    else -> {}
                }
            }
            when {
                // Items added last appear at the top. An error takes precedence over loading, and
                // the two branches share the key "append" because only one of them can apply.
                pagingItems.loadState.append is LoadState.Error || pagingItems.loadState.refresh is LoadState.Error ->
                    item(key = "append") { ChatRetryButton(onClick = { pagingItems.retry() }) }
                pagingItems.loadState.append is LoadState.Loading || pagingItems.loadState.refresh is LoadState.Loading ->
                    item(key = "append") {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(Modifier.padding(8.dp), color = secondary)
                        }
                    }
            }
        }
        // The button appears only when the list is away from the bottom. The badge shows the size
        // of unreadMessageDates and is hidden when that is empty.
        if (!atBottom) {
            SmallFloatingActionButton(
                onClick = { scope.launch { listState.animateScrollToItem(0) } },
                modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp)
            ) {
                BadgedBox(badge = { if (unreadMessageDates.isNotEmpty()) Badge { Text("${unreadMessageDates.size}") } }) {
                    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Retries a failed page load.
 */
@Composable
fun ChatRetryButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The box is full width so that the button is centred across the list.
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        TextButton(onClick = onClick) {
            Text(stringResource(R.string.load_more))
        }
    }
}
