/*
 * Vote statuses keyed by integer codes, and serialized as those plain integers.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.Serializable

@Serializable(with = VoteStatusSerializer::class)
enum class VoteStatus(val value: Int) {
    YES(3), NO(1), NONE(0), UNKNOWN(-1);

    val canVote: Boolean get() = this == NONE

    companion object {
        fun getByValue(value: Int): VoteStatus {
            // Codes that no entry lists, such as 2 or 5, fall back to UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
