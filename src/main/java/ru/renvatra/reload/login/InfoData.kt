/*
 * Serializable user data plus numeric country, region and town codes.
 */
package ru.renvatra.reload.login

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

@Serializable
data class InfoData(
    val country: Int,
    val region: Int,
    val town: Int,
    val user: UserData,
    @Serializable(BooleanSerializer::class)
    val rateMe: Boolean
)
