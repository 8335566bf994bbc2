/*
 * Maps the string values of conversation modes to enum constants, and derives from each mode
 * whether a banner shows and whether message input is enabled.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.Serializable

@Serializable(with = ConversationModeSerializer::class)
enum class ConversationMode(val value: String) {
    SYSTEM("system"),
    BLOCKED("blocked"),
    BLOCKED_BY_ME("iblocked"),
    BANNED("banned"),
    DELETED("deleted"),
    FILTER("filter"),
    GIFT("gift"),
    MUTUAL_SYMPATHY("mutualSympathy"),
    WANT_TALK("wantTalk"),
    LIMIT("limit"),
    LIMIT_VIP("limitVip"),
    POPULAR("popular"),
    NORMAL("normal"),
    UNKNOWN("unknown");

    /**
     * Every mode outside these five shows a banner, UNKNOWN included, as do FILTER, GIFT and
     * LIMIT.
     */
    val shouldShowBanner: Boolean
        get() = this !in listOf(NORMAL, SYSTEM, DELETED, BLOCKED, BLOCKED_BY_ME)

    val inputAvailable: Boolean
        get() = when (this) {
            NORMAL, GIFT, WANT_TALK, MUTUAL_SYMPATHY -> true
            else -> false
        }

    companion object {
        /**
         * An unmatched or differently cased string, such as "Normal", yields UNKNOWN instead of
         * throwing.
         */
        fun getByValue(value: String): ConversationMode =
            entries.find { it.value == value } ?: UNKNOWN
    }
}
