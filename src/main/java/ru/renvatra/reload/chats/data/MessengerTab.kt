/*
 * Maps messenger tabs to integer values and string resources for their titles.
 */
package ru.renvatra.reload.chats.data

import ru.renvatra.reload.R

enum class MessengerTab(val value: Int) {
    MESSAGES(0),
    GUESTS(1);

    fun titleRes(): Int = when (this) {
        MESSAGES -> R.string.chat_tab_messages
        GUESTS -> R.string.chat_tab_visitors
    }

    companion object {
        /**
         * Unknown values fall back to MESSAGES, so getByValue(5) returns MESSAGES.
         */
        fun getByValue(value: Int): MessengerTab =
            entries.firstOrNull { it.value == value } ?: MESSAGES
    }
}
