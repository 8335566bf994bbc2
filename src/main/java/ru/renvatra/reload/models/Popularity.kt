/*
 * Popularity levels, each keyed by its wire string and serialized as that string through
 * PopularitySerializer.
 */
package ru.renvatra.reload.models

import kotlinx.serialization.Serializable

@Serializable(with = PopularitySerializer::class)
enum class Popularity(val value: String) {
    UNKNOWN("unknown"),
    LOW("low"),
    MIDDLE("middle"),
    HIGH("high");

    companion object {
        /**
         * The match is exact, so "High" or any unlisted string becomes UNKNOWN and nothing is
         * thrown.
         */
        fun getByValue(value: String) = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
