/*
 * Tracks whether a gesture has moved past a slop distance by summing single-pointer pan over
 * successive events, and stays true once it has passed.
 */
package ru.renvatra.reload.photos

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent

internal class TouchSlop(
    private val threshold: Float,
) {
    private var pan = Offset.Zero
    private var slopPassed = false

    fun isPast(event: PointerEvent): Boolean {
        if (slopPassed) {
            return true
        }
        // More than one pointer counts as past the slop right away
        if (event.changes.size > 1) {
            slopPassed = true
        } else {
            pan += event.calculatePan()
            // Strictly greater, so a summed pan of exactly threshold (say 8 of 8) has not passed
            // yet.
            slopPassed = pan.getDistance() > threshold
        }
        return slopPassed
    }
}
