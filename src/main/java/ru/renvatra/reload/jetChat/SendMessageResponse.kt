/*
 * Decoded reply to a sent message, carrying its uuid, text, date and the nullable previous message
 * and date.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.HTMLTextSerializer

@kotlinx.serialization.Serializable
data class SendMessageResponse(
    val uuid: String,
    @Serializable(with = HTMLTextSerializer::class)
    val message: String,
    val date: Long,
    val prevMessage: String?,
    val prevDate: Long?
)
