/*
 * Builds the pieces the chat list asks for: action factories that wrap a view model call in a
 * lambda, the tab header with its counters, and the loading, error and empty placeholders for each
 * tab. Every full-screen placeholder uses one height rule based on the measured content height.
 */
package ru.renvatra.reload.chats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.Chat
import ru.renvatra.reload.chats.data.ChatFilter
import ru.renvatra.reload.chats.data.ChatsResponse
import ru.renvatra.reload.chats.data.MessengerTab
import ru.renvatra.reload.profile.ProfileErrorPlaceholder
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.grey9

/*
 * The rows ChatListContent puts around the chats and guests: the tabs, the loading, error and
 * empty placeholders, the load-more footers, and the row actions.
 */

internal fun loadMoreChats(viewModel: ChatListViewModel): () -> Unit = { viewModel.loadNextChatsPage() }

/**
 * Returns the call without making it; the row invokes it when tapped, bound to this chat.
 */
internal fun chatClickAction(viewModel: ChatListViewModel, chat: Chat): () -> Unit = { viewModel.openChat(chat) }

/**
 * Report only marks the chat for confirmation; nothing is sent until reportSelectedUser runs.
 */
internal fun chatReportAction(viewModel: ChatListViewModel, chat: Chat): () -> Unit = { viewModel.reportChat(chat) }

/**
 * Deletion goes to the server first; the row leaves the list only after that call succeeds.
 */
internal fun chatDeleteAction(viewModel: ChatListViewModel, chat: Chat): () -> Unit = { viewModel.deleteChat(chat) }

internal fun chatFavoriteAction(viewModel: ChatListViewModel, chat: Chat): () -> Unit = { viewModel.favoriteChat(chat) }

/**
 * Messages / Guests, each with its counter from the last chats answer.
 */
@Composable
internal fun ChatsTabsHeader(tab: State<MessengerTab>, viewModel: ChatListViewModel, chats: State<ChatsResponse?>) {
    val counters = chats.value?.counters
    // The selected index is the tab's value number, so each MessengerTab value has to match its
    // place in entries for the indicator to sit under the right tab.
    TabRow(
        selectedTabIndex = tab.value.value,
        containerColor = Color.White,
        contentColor = grey9,
        indicator = { tabPositions -> TabIndicator(tabPositions, tab) },
    ) {
        // There is one Tab per MessengerTab entry, in declaration order; a counter missing from
        // the answer, or no answer yet, counts as 0 and hides the badge.
        MessengerTab.entries.forEach { messengerTab ->
            val count = when (messengerTab) {
                MessengerTab.MESSAGES -> counters?.messages
                MessengerTab.GUESTS -> counters?.guests
            } ?: 0
            Tab(
                selected = tab.value == messengerTab,
                onClick = TabClick(viewModel, messengerTab),
                text = {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(stringResource(messengerTab.titleRes()), style = TextStyles.usernameForList)
                        if (count > 0) NewMessagesBadge(number = count)
                    }
                },
            )
        }
    }
}

/** A placeholder fills what is left of the screen under the carousel and the tabs. */
private fun placeholderModifier(contentHeightDp: MutableState<Dp>) =
    Modifier.fillMaxWidth().height(max(contentHeightDp.value - 250.dp, 120.dp))

@Composable
internal fun ChatsLoadingItem(contentHeightDp: MutableState<Dp>) {
    // placeholderModifier takes the content height minus 250dp, with a floor of 120dp: a height of
    // 700dp gives 450dp, and 300dp gives 120dp.
    ItemLoading(placeholderModifier(contentHeightDp))
}

@Composable
internal fun ChatsErrorItem(contentHeightDp: MutableState<Dp>, chatsErrorMessage: State<String?>, viewModel: ChatListViewModel) {
    // A null message shows as empty text; retry calls fetchContent, which reloads the open tab
    // from page one.
    ProfileErrorPlaceholder(placeholderModifier(contentHeightDp), chatsErrorMessage.value ?: "") { viewModel.fetchContent() }
}

@Composable
internal fun ChatsEmptyItem(contentHeightDp: MutableState<Dp>, chatFilter: State<ChatFilter>) {
    // The when covers every ChatFilter, so a new filter will not compile until it has its own
    // empty text.
    val text = when (chatFilter.value) {
        ChatFilter.ALL -> R.string.chats_empty_all
        ChatFilter.NEW -> R.string.chats_empty_new
        ChatFilter.ONLINE -> R.string.chats_empty_online
        ChatFilter.FAVOURITE -> R.string.chats_empty_favourite
    }
    EmptyText(contentHeightDp, stringResource(text))
}

@Composable
internal fun ChatLoadingMoreItem() {
    // Unlike the first-load placeholder, this one is only padded and is not sized to the screen.
    ItemLoading(Modifier.fillMaxWidth().padding(16.dp))
}

@Composable
internal fun GuestsLoadingItem(contentHeightDp: MutableState<Dp>) {
    ItemLoading(placeholderModifier(contentHeightDp))
}

@Composable
internal fun GuestsErrorItem(contentHeightDp: MutableState<Dp>, guestsErrorMessage: State<String?>, viewModel: ChatListViewModel) {
    // Retry works as in the chats error: fetchContent reloads the open tab.
    ProfileErrorPlaceholder(placeholderModifier(contentHeightDp), guestsErrorMessage.value ?: "") { viewModel.fetchContent() }
}

@Composable
internal fun GuestsEmptyItem(contentHeightDp: MutableState<Dp>) {
    EmptyText(contentHeightDp, stringResource(R.string.guests_empty))
}

@Composable
internal fun GuestLoadingMoreItem() {
    ItemLoading(Modifier.fillMaxWidth().padding(16.dp))
}

@Composable
private fun EmptyText(contentHeightDp: MutableState<Dp>, text: String) {
    // Horizontal padding keeps the centred text off the screen edges, inside the placeholder
    // height.
    Box(placeholderModifier(contentHeightDp).padding(horizontal = 40.dp), contentAlignment = Alignment.Center) {
        Text(text, color = grey8, style = TextStyles.textForList, textAlign = TextAlign.Center)
    }
}
