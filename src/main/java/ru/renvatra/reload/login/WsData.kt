/*
 * Serializable pair of a URL and a secret string.
 */
package ru.renvatra.reload.login

import kotlinx.serialization.Serializable

@Serializable
data class WsData(
    val url: String,
    val secret: String
)
