/*
 * Serializable shape of a backend error: numeric code, optional description, optional matched
 * profile.
 */
package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable
import ru.renvatra.reload.profile.SympathyResponse

@Serializable
internal data class BackendError(
    val code: Int,
    val description: String?,
    val user: SympathyResponse.MatchProfile?
)
