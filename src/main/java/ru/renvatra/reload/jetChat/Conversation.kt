package ru.renvatra.reload.jetChat

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.LocalDateTime

/**
 * The conversation with the user [id] as last loaded (ConversationDao.update).
 */
@Entity(tableName = "Conversations")
data class Conversation(
    @PrimaryKey val id: Int,
    var avatar: String,
    var nick: String,
    var mode: ConversationMode,
    var modeMsg: String?,
    var readDate: LocalDateTime?,
    var unreadMsgsCount: Int,
    var canSendPicture: Boolean,
    var gender: String,
    var favorite: Boolean,
    var age: Int,
    var status: UserStatus?
) {
    /**
     * The nick alone for banned, blocked and system conversations, else "nick, age".
     */
    val title: String
        get() = when (mode) {
            ConversationMode.BANNED,
            ConversationMode.BLOCKED,
            ConversationMode.SYSTEM -> nick
            else -> "$nick, $age"
        }
}

/**
 * Not a member, so that Room sees one getter only for the column favorite.
 */
val Conversation.isFavorite: Boolean
    get() = favorite
