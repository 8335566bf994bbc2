/*
 * Deserialized page of chat history: messages with total, beforeDate and limit, and canSendPicture
 * read through BooleanSerializer.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

@Serializable
data class MessageListResponse(
    val items: List<LegacyMessage>,
    @Serializable(with = BooleanSerializer::class)
    val canSendPicture: Boolean,
    val total: Int,
    val beforeDate: Long,
    val limit: Int
)
