/*
 * Keeps one search filter as a single JSON string in SharedPreferences under one key:
 * saveSearchParameters encodes it and searchParameters decodes it, both through the serializer
 * that @Serializable generates.
 */
package ru.renvatra.reload.search

import android.content.SharedPreferences
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class SearchParameters(
    var country: Int,
    var region: Int,
    var town: Int,
    var lookFor: Int,
    var purpose: Int,
    var startAge: Int,
    var endAge: Int,
    var status: String
)

private const val SEARCH_PARAMETERS_KEY = "searchParameters"

/**
 * The parameters the search filter saved, or null before it saved any.
 */
fun SharedPreferences.searchParameters(): SearchParameters? =
    getString(SEARCH_PARAMETERS_KEY, null)?.let { Json.decodeFromString(SearchParameters.serializer(), it) }

fun SharedPreferences.saveSearchParameters(parameters: SearchParameters) {
    // apply writes to disk in the background, but an immediate read through searchParameters
    // already sees the new string.
    edit().putString(SEARCH_PARAMETERS_KEY, Json.encodeToString(SearchParameters.serializer(), parameters)).apply()
}
