/*
 * Kotlinx-serializable payload whose only field is the integer id in who.
 */
package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable

@Serializable
data class TypingEvent (
    val who: Int
)
