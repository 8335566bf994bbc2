/*
 * Serializable profile information in three groups, any of which may be null.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.Serializable

@Serializable
data class ProfileDetails(
    val main: ProfileDetailsGroup?,
    val status: ProfileDetailsGroup?,
    val appearance: ProfileDetailsGroup?
)
