/*
 * Passes conversation actions for a chat partner, identified by id, on to ApiHelper. Sending,
 * deleting, reading, deleting the chat and loading gifts return flows built by safeFlowCall or
 * safeFlowVoid. The three message-list loaders are suspend functions that return the raw
 * GenericResponse instead. No state is kept between calls.
 */
package ru.renvatra.reload.networking.repositories

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import ru.renvatra.reload.gifts.GiftsContainer
import ru.renvatra.reload.jetChat.MessageListFromScratchResponse
import ru.renvatra.reload.jetChat.MessageListResponse
import ru.renvatra.reload.jetChat.SendMessageResponse
import ru.renvatra.reload.networking.ApiHelper
import ru.renvatra.reload.networking.data.GenericResponse
import ru.renvatra.reload.utils.extensions.UseCaseResult
import ru.renvatra.reload.utils.extensions.safeFlowCall
import ru.renvatra.reload.utils.extensions.safeFlowVoid

class ConversationRepository @Inject constructor(
        private val apiHelper: ApiHelper
) {

    fun sendMessage(id: Int, message: String): Flow<UseCaseResult<SendMessageResponse>> = safeFlowCall { apiHelper.sendMessage(id, message) }

    fun deleteMessage(id: Int, date: Int) = safeFlowVoid { apiHelper.deleteMessage(id, date) }

    fun readMessage(id: Int, date: Long) = safeFlowVoid { apiHelper.readMessage(id, date) }

    /**
     * Makes the same request as messagesSinceDate with sinceDate set to null. There is no wrapper,
     * so anything apiHelper throws reaches the caller.
     */
    suspend fun messagesFromScratch(
            id: Int,
            limit: Int
    ): GenericResponse<MessageListFromScratchResponse> {
        return apiHelper.messagesSinceDate(userId = id, sinceDate = null, limit = limit)
    }


    suspend fun messagesSinceDate(
            id: Int,
            sinceDate: Long?,
            limit: Int
    ): GenericResponse<MessageListFromScratchResponse> {
        return apiHelper.messagesSinceDate(userId = id, sinceDate = sinceDate, limit = limit)
    }

    /**
     * Unlike the since-date calls, this returns MessageListResponse rather than the from-scratch
     * type, and beforeDate cannot be null.
     */
    suspend fun messagesBeforeDate(
            id: Int,
            beforeDate: Long,
            limit: Int
    ): GenericResponse<MessageListResponse> {
        return apiHelper.messagesBeforeDate(userId = id, beforeDate = beforeDate, limit = limit)
    }

    fun deleteChat(id: Int) = safeFlowVoid { apiHelper.deleteChat(id) }

    fun gifts() = safeFlowCall { apiHelper.gifts() }
}
