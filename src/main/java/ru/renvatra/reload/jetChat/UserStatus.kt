/*
 * Serializable user status made of an icon and text, with two named status string constants.
 */
package ru.renvatra.reload.jetChat

@kotlinx.serialization.Serializable
data class UserStatus(val icon: String, val text: String) {
    companion object {
        const val STATUS_ONLINE = "online"
        const val STATUS_RECENTLY_WAS_ONLINE = "wasOnlineALittle"
    }
}
