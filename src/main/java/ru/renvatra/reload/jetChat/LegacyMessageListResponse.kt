/*
 * Holds one page of a chat's messages decoded from JSON with kotlinx.serialization, along with
 * paging counters, read date, favorite flag, and the correspondent's avatars and status.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

/**
 * The JSON key isFavorit maps onto isFavorite, both Boolean flags decode through
 * BooleanSerializer, and only modeMsg and status accept null.
 */
@Serializable
data class LegacyMessageListResponse(
    val total: Int,
    val offset: Int,
    val readDate: Long,
    @SerialName(value = "isFavorit")
    @Serializable(with = BooleanSerializer::class)
    val isFavorite: Boolean,
    @Serializable(with = BooleanSerializer::class)
    val from: Boolean,
    val mode: String,
    val modeMsg: String?,
    val corrAvatarBig: String,
    val list: List<LegacyMessage>,
    val title: String,
    val avatar: String,
    val corrAvatar: String,
    val status: UserStatus?,
)
