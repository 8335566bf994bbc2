/*
 * Keeps one conversation's messages cached in the Room database for a Paging source, fetching
 * pages from ConversationRepository on demand. initialize chooses whether an initial refresh runs,
 * based on whether the cache already holds messages for the id. load picks the repository call by
 * load type: REFRESH uses messagesFromScratch, PREPEND uses messagesSinceDate anchored on the last
 * delivered message, and APPEND uses messagesBeforeDate anchored on the first delivered one. Each
 * branch writes the conversation update and the mapped Message rows in one transaction. Each
 * branch then reports the end of pagination when the response is shorter than the requested size.
 */
package ru.renvatra.reload.jetChat

import android.util.Log
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.database.ConversationDao
import ru.renvatra.reload.database.MessageDao
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.toError

/**
 * The id scopes every DAO query and repository call, so one mediator serves exactly one
 * conversation.
 */
@OptIn(ExperimentalPagingApi::class)
class ChatRemoteMediator(
    val id: Int,
    private val database: AppDatabase,
    private val repository: ConversationRepository
) :
    RemoteMediator<Int, Message>() {
    val messageDao: MessageDao = database.messageDao()
    val conversationDao: ConversationDao = database.conversationDao()
    override suspend fun initialize(): InitializeAction {
        return if (messageDao.isEmpty(id)) {
            // No cached messages for this chat yet: load them from the network
            // before the database is queried.
            Log.d("\u26a0\ufe0f", "LAUNCH_INITIAL_REFRESH")
            InitializeAction.LAUNCH_INITIAL_REFRESH
        }
        else {
            // Cached messages exist: query the database directly without an
            // initial refresh.
            Log.d("\u26a0\ufe0f", "SKIP_INITIAL_REFRESH")
            InitializeAction.SKIP_INITIAL_REFRESH
        }
    }

    override suspend fun load(loadType: LoadType, state: PagingState<Int, Message>): MediatorResult {
        try {
            Log.d("\u26a0\ufe0f", "load type $loadType state ${state.firstItemOrNull()?.date} - ${state.lastItemOrNull()?.date}")
            when(loadType) {
                LoadType.REFRESH -> {
                    // REFRESH asks for initialLoadSize rather than pageSize, and the end check
                    // below compares against that same number.
                    val pageSize = state.config.initialLoadSize
                    val response = repository.messagesFromScratch(id, pageSize)
                        .response
                    database.withTransaction {
                        // The conversation row and the messages are written in one transaction, so
                        // observers of the database see both changes or neither.
                        conversationDao.update(id, response)
                        // The third argument to newInstance is true only when from equals 1; any
                        // other value gives false.
                        val threadMessages = response.items.map { message ->
                            Message.newInstance(message.date, id, message.from==1, message.message)
                        }
                        messageDao.insertAll(threadMessages)
                    }
                    // A short page means the server has nothing further. For example, with
                    // initialLoadSize 60 and 42 items returned, pagination ends. A page of exactly
                    // 60 reports more, so the next load may come back empty before ending.
                    if (response.items.size < pageSize)
                            return MediatorResult.Success(endOfPaginationReached = true)
                    else
                        return MediatorResult.Success(endOfPaginationReached = false)
                }
                LoadType.PREPEND -> {
                    val pageSize = state.config.pageSize
                    // Only a DELIVERED message can be the anchor. With none cached there is no
                    // date to fetch from, so prepending stops without a network call.
                    val lastRemoteMessage = database.messageDao().getLastMessageForChatId(id, Message.UploadStatus.DELIVERED) ?: return MediatorResult.Success(endOfPaginationReached = true)
                    val response = repository.messagesSinceDate(id, lastRemoteMessage, pageSize)
                        .response
                    database.withTransaction {
                        conversationDao.update(id, response)
                        val threadMessages = response.items.map { message ->
                            Message.newInstance(message.date, id, message.from==1, message.message)
                        }
                        messageDao.insertAll(threadMessages)
                    }
                    if (response.items.size < pageSize)
                        return MediatorResult.Success(endOfPaginationReached = true)
                    else
                        return MediatorResult.Success(endOfPaginationReached = false)
                }
                LoadType.APPEND -> {
                    val pageSize = state.config.pageSize
                    // As with PREPEND, the anchor must be DELIVERED. Without one, APPEND ends
                    // immediately.
                    val firstMessage = database.messageDao().getFirstMessageForChatId(id, Message.UploadStatus.DELIVERED) ?: return MediatorResult.Success(endOfPaginationReached = true)
                    val response = repository.messagesBeforeDate(id, firstMessage, pageSize).response
                    database.withTransaction {
                        // The flag is set only if a fetched item is the partner's (from == 0) with
                        // text not starting with '<'; empty text passes this check because
                        // firstOrNull() is null.
                        if (response.items.firstOrNull { it.from == 0 && it.message.firstOrNull() != '<' } != null)
                            // Unlike the other branches, this one never passes the response to the
                            // conversation DAO. It only sets the boolean flag when the check above
                            // matches.
                            conversationDao.update(true, id)
                        val threadMessages = response.items.map { message ->
                            Message.newInstance(message.date, id, message.from==1, message.message)
                        }
                        messageDao.insertAll(threadMessages)
                    }
                    // The same short-page rule applies with pageSize. For example, 20 requested
                    // and 7 returned ends appending.
                    if (response.items.size < pageSize)
                        return MediatorResult.Success(endOfPaginationReached = true)
                    else
                        return MediatorResult.Success(endOfPaginationReached = false)
                }
            }
        } catch (e: Throwable) {
            // Every exception, including a failed cast of the response type and the ErrorModel of
            // a failed call, becomes MediatorResult.Error.
            return MediatorResult.Error(e.toError())
        }
    }

}
