/*
 * Serializable gift record holding an id, an image string and a float cost.
 */
package ru.renvatra.reload.gifts

import kotlinx.serialization.Serializable

@Serializable
data class Gift(
    val id: Int,
    val img: String,
    val cost: Float
)
