/*
 * Immutable main activity UI state; startNavigationScreen is null until a route is set.
 */
package ru.renvatra.reload

import androidx.compose.runtime.Stable

@Stable
data class MainActivityState(
    val startNavigationScreen: String? = null,
)
