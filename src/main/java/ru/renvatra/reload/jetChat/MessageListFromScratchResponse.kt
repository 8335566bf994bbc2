/*
 * Deserializes a response holding a list of LegacyMessage items with paging and date fields, plus
 * the current correspondent's avatar, nick, age, gender, status and counters.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

/**
 * Every property lacks a default, so a missing key fails decoding; modeMsg, status and counters
 * alone accept null, and the three flags decode through BooleanSerializer, with isFavorite read
 * from key "isFavorit".
 */
@Serializable
data class MessageListFromScratchResponse(
    val items: List<LegacyMessage>,
    val total: Int,
    val sinceDate: Long,
    val limit: Int,
    val readDate: Long,

    @SerialName("isFavorit")
    @Serializable(with = BooleanSerializer::class)
    val isFavorite: Boolean,

    @Serializable(with = BooleanSerializer::class)
    val from: Boolean,
    @Serializable(with = BooleanSerializer::class)
    val canSendPicture: Boolean,

    val mode: String,
    val modeMsg: String?,

    // Аватар текущего собеседника
    val corrAvatar: String,
    val corrAvatarBig: String,

    val gender: String,
    val nick: String,
    val age: Int,

    val status: UserStatus?,
    val counters: Counters?,
    )
