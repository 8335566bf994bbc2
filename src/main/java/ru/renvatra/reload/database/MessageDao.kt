/*
 * Room data-access interface for the Messages table. There the id column holds the chat a row
 * belongs to and msgid identifies one message. Inserts replace rows with a conflicting key, and
 * the two update overloads patch the upload status or the text of one message by msgid. A chat's
 * messages can be read as a plain list, as a newest-first PagingSource for paged display, or as a
 * Flow. The date helpers return single timestamps.
 */
package ru.renvatra.reload.database

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDateTime
import ru.renvatra.reload.jetChat.Message

@Dao
interface MessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: Message)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<Message>)

    /**
     * Matches on msgid, not on the chat column; an unknown id updates nothing.
     */
    @Query("UPDATE Messages SET uploadStatus = :uploadStatus WHERE msgid = :id")
    fun update(id: Int, uploadStatus: Byte)

    @Query("UPDATE Messages SET message = :message WHERE msgid = :id")
    fun update(id: Int, message: String)

    @Query("SELECT * FROM Messages WHERE id = :chatId")
    suspend fun messages(chatId: Int): List<Message>

    /**
     * Matches the date exactly and has no chat filter, so messages from every chat can come back.
     */
    @Query("SELECT * FROM Messages WHERE date = :date")
    suspend fun messages(date: LocalDateTime): List<Message>

    /**
     * True when a message in any chat has exactly this date; it loads the whole matching list just
     * to decide.
     */
    suspend fun contains(date: LocalDateTime): Boolean = messages(date).isNotEmpty()

    /**
     * Newest first.
     */
    @Query("SELECT * FROM Messages WHERE id = :chatId ORDER BY date DESC")
    fun pagingSource(chatId: Int): PagingSource<Int, Message>

    /**
     * Same newest-first order as pagingSource, emitted as a whole list each time the table
     * changes.
     */
    @Query("SELECT * FROM Messages WHERE id = :chatId ORDER BY date DESC")
    fun messagesFlow(chatId: Int): Flow<List<Message>?>

    /**
     * Removes only this chat's messages; the no-argument clearAll below empties every chat.
     */
    @Query("DELETE FROM Messages WHERE id = :chatId")
    suspend fun clearAll(chatId: Int)

    /**
     * Deletes by msgid, so the argument is a message id, not a chat id.
     */
    @Query("DELETE FROM Messages WHERE msgid = :id")
    suspend fun deleteMessage(id: Int)

    @Query("DELETE FROM Messages")
    suspend fun clearAll()

    /**
     * True when the chat has no stored message.
     */
    @Query("SELECT NOT EXISTS (SELECT 1 FROM Messages WHERE id = :chatId)")
    fun isEmpty(chatId: Int): Boolean

    /**
     * The date (epoch seconds) of the chat's oldest message, of either side, or null when none
     * match; the paging anchors.
     */
    @Query("SELECT date FROM Messages WHERE id = :chatId ORDER BY date ASC LIMIT 1")
    suspend fun getFirstMessageForChatId(chatId: Int): Long?

    @Query("SELECT date FROM Messages WHERE id = :chatId AND uploadStatus = :uploadStatus ORDER BY date ASC LIMIT 1")
    suspend fun getFirstMessageForChatId(chatId: Int, uploadStatus: Byte): Long?

    @Query("SELECT date FROM Messages WHERE id = :chatId ORDER BY date DESC LIMIT 1")
    suspend fun getLastMessageForChatId(chatId: Int): Long?

    @Query("SELECT date FROM Messages WHERE id = :chatId AND uploadStatus = :uploadStatus ORDER BY date DESC LIMIT 1")
    suspend fun getLastMessageForChatId(chatId: Int, uploadStatus: Byte): Long?

    /**
     * My (`from` = 1) two newest messages.
     */
    @Query("SELECT * FROM Messages WHERE id = :chatId AND `from` = 1 ORDER BY date DESC LIMIT 2")
    suspend fun getTwoMyLastMessagesForChatId(chatId: Int): List<Message>?

}
