/*
 * A serializable holder for one message count, used with kotlinx.serialization.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.Serializable

@Serializable
data class Counters(
    val messages: Int
)
