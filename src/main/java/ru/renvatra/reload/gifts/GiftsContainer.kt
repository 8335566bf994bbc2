/*
 * Holds the M and F gift lists and picks one by gender code.
 */
package ru.renvatra.reload.gifts

import kotlinx.serialization.Serializable

@Serializable
data class GiftsContainer(
    val M: List<Gift>, //male
    val F: List<Gift> //female
) {
    fun giftsForGender(gender: String): List<Gift> {
        // Only an exact "F" selects F; anything else, even "f" or empty, gets M.
        return if (gender == "F") F else M
    }

    companion object {
        var gifts: GiftsContainer? = null
    }
}
