package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable

/**
 * A new message in the conversation with the user whose id is [conversation] (as a string);
 * [who] wrote it.
 */
@Serializable
data class NewMessageEvent(
    val conversation: String,
    val who: Int
)
