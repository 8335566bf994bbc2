/*
 * Models one stored chat message and works out what kind it is from its text. Text that starts
 * with '<' and ends with '>' is markup, and the ChatMessageFormatter checks decide its Type; any
 * other text is plain. Accessors use regexes to pull sticker and photo sources and an image id and
 * secret out of that markup. Parse failures are reported to Crashlytics and return null. The
 * companion factories build rows either from history timestamps or for messages sent locally at
 * the current time.
 */
package ru.renvatra.reload.jetChat

import android.net.Uri
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.datetime.LocalDateTime
import ru.renvatra.reload.chat.photos.models.ChatPhotoModel
import ru.renvatra.reload.database.Converters
import ru.renvatra.reload.utils.ChatMessageFormatter
import ru.renvatra.reload.utils.EmojiDetector

/**
 * Row of the Messages table: its `msgid` column is the message id, its `id` column the chat id and
 * `from` is 1 for the user's own messages.
 */
@Entity(tableName = "Messages")
data class Message(
    @PrimaryKey @ColumnInfo(name = "msgid") val id: Int,
    val date: LocalDateTime,
    @ColumnInfo(name = "id") val chatId: Int,
    @ColumnInfo(name = "from") val mine: Boolean,
    val uploadStatus: Byte,
    val message: String,
) {

    /**
     * Worked out once, when the object is built. Branch order decides ties: markup that passes
     * both the want-talk and sticker checks becomes WANT_TALK. Markup that matches no check falls
     * back to TEXT.
     */
    @Ignore
    val type: Type = when {
        !isServiceMessage() -> Type.TEXT
        wantsTalk -> Type.WANT_TALK
        isMutualSympathy() -> Type.MATCH
        isSticker() -> Type.STICKER
        isPhoto() -> Type.PHOTO
        isDeletedPhoto() -> Type.DELETED_PHOTO
        else -> Type.TEXT
    }

    /**
     * This can differ from type == TEXT: unrecognised markup such as "<x>" gets Type.TEXT, yet
     * this returns false.
     */
    fun isTextMessage() = !isServiceMessage()

    /**
     * On an empty string both ends are null, so it is not markup. "<photoDeleted>" counts as
     * markup, while "a <b>" does not.
     */
    fun isServiceMessage() = message.firstOrNull() == '<' && message.lastOrNull() == '>'

    fun isPhoto() = ChatMessageFormatter.isPhotoModel(message)

    /**
     * фото было удалено
     */
    fun isDeletedPhoto() = message == "<photoDeleted>"

    fun isSticker() = ChatMessageFormatter.isSticker(message)

    val stickerText: String
        get() = ChatMessageFormatter.getStickerText(message)

    /**
     * Returns the first single-quoted src value, or null when there is none.
     */
    val stickerSrc: String?
        get() = try {
            "src='([^']+)'".toRegex().find(message)?.groupValues?.getOrNull(1)
        } catch (e: Exception) {
            // The raw message is set as a custom key before the exception is recorded, so the
            // report carries the input that failed.
            FirebaseCrashlytics.getInstance().setCustomKey("read src", message)
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }

    val wantsTalk: Boolean
        get() = ChatMessageFormatter.isWannaTalkSticker(message)

    fun isMutualSympathy(): Boolean = ChatMessageFormatter.isMutualSympathySticker(message)

    fun isEmojiOnly() = EmojiDetector.isEmojiOnly(message)

    /**
     * Takes the first double-quoted href as a relative link with a query. For example, href
     * "/img?id=5&secret=ab" yields ("5", "ab"), with the id first.
     */
    val imageIdAndSecret: Pair<String, String>?
        get() = try {
            val href = "href=\"([^\"]+)\"".toRegex().find(message)?.groupValues?.getOrNull(1)
            if (href != null) {
                // the host only serves to parse the query parameters of the relative link
                val parsed = Uri.parse("https://chat.example$href")
                val secret = parsed.getQueryParameter("secret")
                val id = parsed.getQueryParameter("id")
                // A missing or empty parameter gives null, so callers never get half a pair.
                if (secret == null || id == null || secret.isEmpty() || id.isEmpty()) null
                else id to secret
            } else null
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().setCustomKey("read id and secret", message)
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }

    /**
     * Photo markup is read with a double-quoted src, unlike the single quotes in stickerSrc.
     */
    val photoSrc: String?
        get() = try {
            "src=\"([^\"]+)\"".toRegex().find(message)?.groupValues?.getOrNull(1)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().setCustomKey("read src", message)
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }

    /**
     * Byte codes stored in the uploadStatus column. Each factory defaults to DELIVERED unless a
     * caller passes another code.
     */
    object UploadStatus {
        const val DELIVERED: Byte = 0
        const val SENDING: Byte = 1
        const val ERROR: Byte = 2
    }

    enum class Type {
        TEXT,
        WANT_TALK,
        MATCH,
        STICKER,
        PHOTO,
        DELETED_PHOTO,
    }

    /**
     * Ids are hashes, so distinct messages can share one. History entries hash date and text, so
     * identical text in the same second collides; local ones hash messageId. Dates are whole
     * seconds, and the !! throws if conversion returns null.
     */
    companion object {

        /**
         * One shared instance turns epoch seconds into LocalDateTime for every factory.
         */
        val converters = Converters()

        /**
         * Для сообщения из переписки
         *
         * @param date timestamp в unix формате
         */
        fun newInstance(date: Long, chatId: Int, mine: Boolean, message: String) = Message(
            id = 31 * date.hashCode() + message.hashCode(),
            date = converters.fromTimestampToLocalDate(date)!!,
            chatId = chatId,
            mine = mine,
            uploadStatus = Message.UploadStatus.DELIVERED,
            message = message
        )

        /**
         * Для сообщения
         */
        fun newInstance(
            messageId: String,
            chatId: Int,
            message: String,
            uploadStatus: Byte = Message.UploadStatus.DELIVERED
        ) = Message(
            id = messageId.hashCode(),
            date = converters.fromTimestampToLocalDate(System.currentTimeMillis() / 1000)!!,
            chatId = chatId,
            mine = true,
            uploadStatus = uploadStatus,
            message = message
        )

        /**
         * Для фотографии
         */
        fun newInstance(
            messageId: String,
            chatId: Int,
            model: ChatPhotoModel,
            uploadStatus: Byte = UploadStatus.DELIVERED
        ) = Message(
            id = messageId.hashCode(),
            date = converters.fromTimestampToLocalDate(System.currentTimeMillis() / 1000)!!,
            chatId = chatId,
            mine = true,
            uploadStatus = uploadStatus,
            message = ChatMessageFormatter.createPhotoMessage(model.id, model.secret, model.src)!!,
        )
    }
}
