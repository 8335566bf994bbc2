/*
 * Kotlinx-serializable record of two user ids, a message, image, nick, age and whenWasStatus.
 */
package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable

@Serializable
data class SympathyEvent (
    val userId: Int,
    val who: Int,
    val msg: String,
    val image: String,
    val nick: String,
    val age: Int,
    val whenWasStatus: Int
)
