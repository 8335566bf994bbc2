/*
 * Serializable wrapper that carries one payload of any type in response.
 */
package ru.renvatra.reload.networking.data

import kotlinx.serialization.Serializable

@Serializable
data class GenericResponse<R>(val response: R)
