/*
 * Serializable counts where messages is required and guests and meets may be null.
 */
package ru.renvatra.reload.chats.data

import kotlinx.serialization.Serializable

@Serializable
data class MessageCounters(
    val messages: Int,
    val guests: Int?,
    val meets: Int?
)
