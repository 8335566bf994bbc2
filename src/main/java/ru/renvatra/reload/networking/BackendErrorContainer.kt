/*
 * Serializable wrapper holding one backend error under the key error.
 */
package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable

@Serializable
internal data class BackendErrorContainer(
    val error: BackendError
)
