/*
 * Chat-list contract: observable typing user id, possibly null, and a draft-text flow per chat id.
 */
package ru.renvatra.reload.chats

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.Flow

interface ChatListViewModelProtocol {
    val typingUserId: State<Int?>
    fun draftFor(id: Int): Flow<String>
}
