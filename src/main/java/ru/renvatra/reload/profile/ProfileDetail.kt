/*
 * A serializable title and value pair that holds one labelled profile entry.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.Serializable

@Serializable
data class ProfileDetail(
    val title: String,
    val value: String
)
