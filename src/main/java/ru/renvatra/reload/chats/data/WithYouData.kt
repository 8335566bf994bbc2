/*
 * A kotlinx-serializable record of two integer counts and a list of avatar strings.
 */
package ru.renvatra.reload.chats.data

import kotlinx.serialization.Serializable

@Serializable
data class WithYouData(
    val vip: Int,
    val new: Int,
    val avatars: List<String>,
)
