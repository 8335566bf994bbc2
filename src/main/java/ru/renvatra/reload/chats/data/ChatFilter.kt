/*
 * Enumerates the chat list filters, each pairing a string value with a title string resource that
 * titleRes returns for display.
 */
package ru.renvatra.reload.chats.data

import ru.renvatra.reload.R

enum class ChatFilter(val value: String) {
    ALL("all"),
    NEW("onlyWithNewMess"),
    ONLINE("onlyOnline"),
    FAVOURITE("onlyFavorits");

    fun titleRes(): Int = when (this) {
        ALL -> R.string.chat_filter_all
        NEW -> R.string.chat_filter_new
        ONLINE -> R.string.chat_filter_online
        FAVOURITE -> R.string.chat_filter_favourite
    }

    companion object {
        private val VALUES = values()
    }
}
