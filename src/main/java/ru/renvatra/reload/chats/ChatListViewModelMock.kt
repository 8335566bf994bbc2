/*
 * Fixed-value ChatListViewModelProtocol for previews or tests: the typing id is the constructor
 * value, and every chat id gets the same draft, emitted once before the flow completes.
 */
package ru.renvatra.reload.chats

import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOf

@Stable
class ChatListViewModelMock(
    private val typing: Int? = null,
    private val draft: String = "",
) : ChatListViewModelProtocol {
    override val typingUserId: State<Int?> = mutableStateOf(typing)

    override fun draftFor(id: Int): Flow<String> {
        return flowOf(draft).buffer(1)
    }
}
