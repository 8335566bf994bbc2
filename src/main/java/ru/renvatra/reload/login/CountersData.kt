/*
 * Serializable message and guest counts; sympathies defaults to null when absent.
 */
package ru.renvatra.reload.login

import kotlinx.serialization.Serializable

@Serializable
data class CountersData(
    val messages: Int,
    val guests: Int,
    val sympathies: Int? = null,
)
