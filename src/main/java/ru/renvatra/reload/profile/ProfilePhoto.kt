/*
 * Immutable record of one profile photo, with an id, three size-named strings, integer dimensions
 * and coordinates, and a main flag.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates a serializer whose field names are the property names below.
 */
@Serializable
data class ProfilePhoto(
    val id: Int,
    val small: String,
    val medium: String,
    val big: String,
    val width: Int,
    val height: Int,
    val x: Int,
    val y: Int,
    val rx: Int,
    val ry: Int,
    val main: Boolean,
)
