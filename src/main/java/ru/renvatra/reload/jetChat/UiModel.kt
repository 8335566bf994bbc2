/*
 * Sealed hierarchy of conversation list entries, each identified by an integer id. Most message
 * models take their id, date and ownership from a wrapped Message. Gift models get these values
 * directly instead. Separators and date headers derive their id from their string's hashCode.
 */
package ru.renvatra.reload.jetChat

import kotlinx.datetime.LocalDateTime

sealed class UiModel(open val id: Int) {

    sealed class MessageModel(
        override val id: Int, open val date: LocalDateTime, open val mine: Boolean
    ) : UiModel(id) {

        class TextModel(
            val message: Message, val text: String, val isEmoji: Boolean, val url: String?
        ) : MessageModel(message.id, message.date, message.mine)

        /**
         * Unlike its siblings, this takes id, date and ownership as separate arguments instead of
         * a Message, and isMine is forwarded as mine.
         */
        class GiftModel(
            override val id: Int,
            override val date: LocalDateTime,
            val url: String,
            val text: String,
            val isMine: Boolean
        ) : MessageModel(id, date, isMine)

        class PhotoModel(
            val message: Message, val url: String
        ) : MessageModel(message.id, message.date, message.mine)

        class PhotoDeletedModel(
            val message: Message
        ) : MessageModel(message.id, message.date, message.mine)

        class WannaTalkModel(
            val message: Message
        ) : MessageModel(message.id, message.date, message.mine)

        class MutualSympathyModel(
            val message: Message
        ) : MessageModel(message.id, message.date, message.mine)
    }

    /**
     * The id is description.hashCode(), so two separators with equal text get the same id.
     */
    class SeparatorModel(
        val description: String
    ) : UiModel(description.hashCode())

    /**
     * Items of the paged conversation list: a stored message, or the day header that follows the
     * last message of each day.
     */
    class MessageItem(
        val message: Message
    ) : UiModel(message.id)

    /**
     * As with SeparatorModel, equal date strings produce equal ids.
     */
    class DateItem(
        val date: String
    ) : UiModel(date.hashCode())
}
