/*
 * Holds a titled group of profile details as one serializable value.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs ProfileDetail to be serializable as well.
 */
@Serializable
data class ProfileDetailsGroup(
    val title: String,
    val props: List<ProfileDetail>
)
