package ru.renvatra.reload.login

import kotlinx.serialization.Serializable

/**
 * A country, region or town as the location endpoints list them.
 */
@Serializable
data class UserLocation(
    val id: Int,
    val name: String,
)
