/*
 * Holds one profile as a serializable data class whose fields can all be reassigned.
 */
package ru.renvatra.reload.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchProfile(
    var id: Int,
    var nick: String,
    var age: Int,
    var gender: Char,
    var avatar: String,
    var photo: String,
    var status: Int
) {
}
