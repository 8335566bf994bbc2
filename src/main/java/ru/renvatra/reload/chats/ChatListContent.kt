/*
 * Builds the chat list screen as a lazy-column builder. A sympathies header and a sticky tabs
 * header come first, followed by rows for the selected tab, either messages or guests. Each tab
 * shows one placeholder row for loading, error or empty state when it has no items. Otherwise it
 * shows its items, requests the next page as the last few rows compose, and appends a loading
 * footer while more are being fetched. All data comes in as Compose `State` objects, so reading
 * them here re-runs the builder when they change.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Divider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import ru.renvatra.reload.chats.data.ChatFilter
import ru.renvatra.reload.chats.data.ChatsResponse
import ru.renvatra.reload.chats.data.Guest
import ru.renvatra.reload.chats.data.MessengerTab
import ru.renvatra.reload.chats.data.SympathiesResponse

/**
 * Only `contentHeightDp` is mutable, and it is handed to the placeholder items.
 */
class ChatListContent(
    private val sympathies: State<SympathiesResponse?>,
    private val vip: State<Boolean>,
    private val isLoadingMoreSympathies: State<Boolean>,
    private val viewModel: ChatListViewModel,
    private val tab: State<MessengerTab>,
    private val chats: State<ChatsResponse?>,
    private val areChatsLoading: State<Boolean>,
    private val contentHeightDp: MutableState<Dp>,
    private val chatsErrorMessage: State<String?>,
    private val chatFilter: State<ChatFilter>,
    private val isLoadingMoreChats: State<Boolean>,
    private val guests: State<List<Guest>>,
    private val areGuestsLoading: State<Boolean>,
    private val guestsErrorMessage: State<String?>,
    private val isLoadingMoreGuests: State<Boolean>
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // The sympathies header scrolls away, while the tabs header below it stays pinned at the
        // top during scrolling.
        lazyColumn.item { SympathiesHeader(sympathies, vip, isLoadingMoreSympathies, viewModel) }
        lazyColumn.stickyHeader { ChatsTabsHeader(tab, viewModel, chats) }

        // Every tab other than MESSAGES falls through to the guests branch.
        when (tab.value) {
            MessengerTab.MESSAGES -> {
                // The `!!` cannot fail because `||` stops on null first, so a null response and an
                // empty one are treated alike.
                if (chats.value == null || chats.value!!.items.isEmpty()) {
                    // The order sets priority: loading wins over an error, and the empty item
                    // shows only when neither applies.
                    when {
                        areChatsLoading.value -> lazyColumn.item {
                            ChatsLoadingItem(
                                contentHeightDp
                            )
                        }

                        chatsErrorMessage.value != null -> lazyColumn.item {
                            ChatsErrorItem(
                                contentHeightDp,
                                chatsErrorMessage,
                                viewModel
                            )
                        }

                        else -> lazyColumn.item { ChatsEmptyItem(contentHeightDp, chatFilter) }
                    }
                } else {
                    // The value is read again here; in this branch it is non-null with at least
                    // one item.
                    chats.value?.let { response ->
                        val lastIndex = response.items.lastIndex

                        // `lastIndex` is taken once when the list is built, not each time an item
                        // composes.
                        lazyColumn.itemsIndexed(response.items) { index, chat ->
                            // Request the next page when close to the end of the list
                            if (index + 3 >= lastIndex) {
                                // `SideEffect` runs after each successful composition of such a
                                // row, so the request can be made more than once.
                                SideEffect(loadMoreChats(viewModel))
                            }

                            val onClick = chatClickAction(viewModel, chat)
                            val onReport = chatReportAction(viewModel, chat)
                            val onDelete = chatDeleteAction(viewModel, chat)
                            val onFavorite = chatFavoriteAction(viewModel, chat)

                            DraggableCard(
                                chat,
                                viewModel,
                                onClick,
                                onReport,
                                onDelete,
                                onFavorite
                            )
                            Divider()
                        }

                        // The footer is added after the last chat only while a further page is
                        // loading.
                        if (isLoadingMoreChats.value) {
                            lazyColumn.item { ChatLoadingMoreItem() }
                        }
                    }
                }
            }

            else -> {
                // The guests list is non-null, so only emptiness decides between the placeholder
                // and the rows.
                if (guests.value.isEmpty()) {
                    when {
                        areGuestsLoading.value -> lazyColumn.item {
                            GuestsLoadingItem(
                                contentHeightDp
                            )
                        }

                        guestsErrorMessage.value != null -> lazyColumn.item {
                            GuestsErrorItem(
                                contentHeightDp,
                                guestsErrorMessage,
                                viewModel
                            )
                        }

                        else -> lazyColumn.item { GuestsEmptyItem(contentHeightDp) }
                    }
                } else {
                    val lastIndex = guests.value.lastIndex

                    lazyColumn.itemsIndexed(guests.value) { index, guest ->
                        // Request the next page when close to the end of the list
                        if (index + 3 >= lastIndex) {
                            SideEffect(LoadNextGuestsPage(viewModel))
                        }

                        val onClick = GuestClick(viewModel, guest)

                        // Each guest row is a fixed 100 dp tall with asymmetric side padding, and
                        // the whole padded area responds to clicks.
                        val mod = Modifier
                            .height(100.dp)
                            .fillMaxWidth()
                            .padding(start = 14.dp, end = 26.dp)
                            .clickable(onClick = onClick)

                        GuestListItem(mod, guest)
                        // A divider follows every guest, including the last one.
                        Divider()
                    }

                    // The guests footer appears only while the next page is loading.
                    if (isLoadingMoreGuests.value) {
                        lazyColumn.item { GuestLoadingMoreItem() }
                    }
                }
            }
        }
    }
}
