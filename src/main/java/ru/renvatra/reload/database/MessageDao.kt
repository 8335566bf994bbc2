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
    suspend fun insertAll(users: List<Message>)

    @Query("UPDATE Messages SET uploadStatus = :uploadStatus WHERE id = :id")
    fun update(id: Int, uploadStatus: Byte)

    @Query("UPDATE Messages SET message = :message WHERE id = :id")
    fun update(id: Int, message: String)

    /**
     * In Messages, id holds the chat id while msgid identifies a single message.
     */
    @Query("SELECT * FROM Messages WHERE id = :chatId")
    suspend fun messages(chatId: Int): List<Message>

    @Query("SELECT * FROM Messages WHERE date = :date")
    suspend fun messages(date: LocalDateTime): List<Message>

    /**
     * True when at least one stored message has exactly this date.
     */
    suspend fun contains(date: LocalDateTime): Boolean = messages(date).isNotEmpty()

    /**
     * Highest msgid first.
     */
    @Query("SELECT * FROM Messages WHERE id = :chatId ORDER BY msgid DESC")
    fun pagingSource(chatId: Int): PagingSource<Int, Message>

    @Query("SELECT * FROM Messages WHERE id = :chatId ORDER BY msgid DESC")
    fun messagesFlow(chatId: Int): Flow<List<Message>?>

    @Query("DELETE FROM Messages WHERE id = :chatId")
    suspend fun clearAll(chatId: Int)

    /**
     * Removes one message by msgid, whereas clearAll(chatId) removes a whole chat.
     */
    @Query("DELETE FROM Messages WHERE msgid = :id")
    suspend fun deleteMessage(id: Int)

    @Query("DELETE FROM Messages")
    suspend fun clearAll()

    /**
     * True when the chat has at least one stored message.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM Messages WHERE id = :chatId)")
    fun isEmpty(chatId: Int): Boolean

    /**
     * Only rows with from = 0 count. Returns the lowest such msgid, or null when none match.
     */
    @Query("SELECT msgid FROM Messages WHERE id = :chatId AND `from` = 0 ORDER BY msgid ASC LIMIT 1")
    suspend fun getFirstMessageForChatId(chatId: Int): Long?

    @Query("SELECT msgid FROM Messages WHERE id = :chatId AND `from` = 0 AND uploadStatus = :uploadStatus ORDER BY msgid ASC LIMIT 1")
    suspend fun getFirstMessageForChatId(chatId: Int, uploadStatus: Byte): Long?

    @Query("SELECT msgid FROM Messages WHERE id = :chatId AND `from` = 0 ORDER BY msgid DESC LIMIT 1")
    suspend fun getLastMessageForChatId(chatId: Int): Long?

    @Query("SELECT msgid FROM Messages WHERE id = :chatId AND `from` = 0 AND uploadStatus = :uploadStatus ORDER BY msgid DESC LIMIT 1")
    suspend fun getLastMessageForChatId(chatId: Int, uploadStatus: Byte): Long?

    @Query("SELECT * FROM Messages WHERE id = :chatId AND `from` = 0 ORDER BY msgid DESC LIMIT 2")
    suspend fun getTwoMyLastMessagesForChatId(chatId: Int): List<Message>?

}
