/*
 * Serializable chat message with a date, sender number and text read and written through
 * HTMLTextSerializer.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.HTMLTextSerializer

@Serializable
data class LegacyMessage(
    val date: Long,
    val from: Int,
    @Serializable(with = HTMLTextSerializer::class)
    val message:String
)
