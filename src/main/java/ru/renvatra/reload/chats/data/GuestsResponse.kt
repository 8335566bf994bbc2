package ru.renvatra.reload.chats.data

import kotlinx.serialization.Serializable

/**
 * One page of guests. Pages start at 1; vip is the session user's VIP state, which
 * MessengerRepository.guests stores in the local user row.
 */
@Serializable
data class GuestsResponse(
    val items: List<Guest>,
    val page: Int,
    val totalPages: Int,
    val vip: Boolean,
)
