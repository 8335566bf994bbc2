package ru.renvatra.reload.login

import kotlinx.serialization.Serializable

/**
 * Answer of sign-up: the new user.
 */
@Serializable
data class RegistrationData(
    val user: UserData,
)
