/*
 * Room data-access interface for the Conversations table. Room generates the annotated queries,
 * and the one default method merges a MessageListFromScratchResponse into a stored row. Inserts
 * replace any row with a conflicting key, so that merge writes back by inserting again. The
 * single-column updates and the favorite toggle change one row by id without reading it first.
 * Reads come either once, as suspend calls, or as a Flow that re-emits when the table changes.
 */
package ru.renvatra.reload.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDateTime
import ru.renvatra.reload.jetChat.Conversation
import ru.renvatra.reload.jetChat.ConversationMode
import ru.renvatra.reload.jetChat.MessageListFromScratchResponse

@Dao
interface ConversationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(conversation: Conversation)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(conversations: List<Conversation>)

    /**
     * Returns null when no row has the id; update() relies on that, because its `!!` then throws
     * and sends it into the catch branch.
     */
    @Throws(NullPointerException::class)
    @Query("SELECT * FROM Conversations WHERE id = :id")
    suspend fun conversation(id: Int): Conversation?

    @Query("SELECT * FROM Conversations WHERE id = :id")
    fun conversationFlow(id: Int): Flow<Conversation?>

    /**
     * Flips the stored boolean inside SQL, so no read-modify-write is needed; an unknown id
     * changes nothing.
     */
    @Query("UPDATE Conversations SET favorite = NOT favorite WHERE id = :id")
    fun toggleFavorite(id: Int)

    @Query("DELETE FROM Conversations WHERE id = :id")
    suspend fun deleteById(id: Int)

    /**
     * These three overloads differ only by parameter type; each sets one column and leaves the
     * rest of the row as stored.
     */
    @Query("UPDATE Conversations SET readDate = :readDate WHERE id = :id")
    fun update(readDate: LocalDateTime, id: Int)

    @Query("UPDATE Conversations SET mode = :mode WHERE id = :id")
    fun update(mode: ConversationMode, id: Int)

    @Query("UPDATE Conversations SET canSendPicture = :canSendPicture WHERE id = :id")
    fun update(canSendPicture: Boolean, id: Int)

    @Query("DELETE FROM Conversations")
    suspend fun clearAll()

    /**
     * SQL EXISTS yields 1 or 0, which Room maps to true or false.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM Conversations WHERE id = :id)")
    fun contains(id: Int): Boolean

    // Updates the stored conversation; if it is missing or anything fails, a new one is built and inserted
    suspend fun update(id:Int, messageList: MessageListFromScratchResponse) {
        // A local Converters instance is used only to turn the epoch-seconds readDate into a
        // LocalDateTime.
        val converters = Converters()
        try {
            val conversation = conversation(id)

            conversation!!.let {
                it.avatar = messageList.corrAvatarBig
                it.favorite = messageList.isFavorite
                // A null counters object counts as zero unread messages.
                it.unreadMsgsCount = messageList.counters?.messages ?: 0
                it.canSendPicture = messageList.canSendPicture
                it.nick = messageList.nick
                it.age = messageList.age
                it.mode = ConversationMode.getByValue(messageList.mode)
                it.modeMsg = messageList.modeMsg
                it.readDate = converters.fromTimestampToLocalDate(messageList.readDate)
                it.gender = messageList.gender
                it.status = messageList.status
                // This reinserts the row it read, so fields not assigned above keep their stored
                // values; the catch branch instead builds the row only from the response.
                insert(it)
            }
        }
        catch (e: Exception) {
            // Also reached when the insert above fails.
            insert(
                Conversation(
                    id = id,
                    avatar = messageList.corrAvatarBig,
                    nick = messageList.nick,
                    mode = ConversationMode.getByValue(messageList.mode),
                    modeMsg = messageList.modeMsg,
                    readDate = converters.fromTimestampToLocalDate(messageList.readDate),
                    unreadMsgsCount = messageList.counters?.messages ?: 0,
                    canSendPicture = messageList.canSendPicture,
                    gender = messageList.gender,
                    favorite = messageList.isFavorite,
                    age = messageList.age,
                    status = messageList.status
                )
            )
        }
    }
}
