/*
 * Immutable snapshot of photo slider report state that PhotoSliderViewModel publishes and replaces
 * through copy.
 */
package ru.renvatra.reload.photos

data class PhotoSliderState(
    val reported: Map<Int, Boolean>,
    val loading: Boolean,
    val reportSent: Boolean,
    val reportError: Boolean
)
