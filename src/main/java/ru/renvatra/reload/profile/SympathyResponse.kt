/*
 * Serializable response holding an optional matched profile, read from the JSON key "mutual", with
 * id, nick, gender and avatar.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SympathyResponse(
    @SerialName("mutual") val profile: MatchProfile?
) {
    @Serializable
    data class MatchProfile(
        val id: Int,
        val nick: String,
        val gender: Char,
        val avatar: String
    )
}
