package ru.renvatra.reload.search

import kotlinx.serialization.Serializable

/**
 * Every field lacks a default, so decoding fails whenever any key is missing.
 */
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
