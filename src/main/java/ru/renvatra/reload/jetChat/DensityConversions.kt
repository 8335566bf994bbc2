/*
 * Converts pixels to dp and back by display density, truncating fractions.
 */
package ru.renvatra.reload.jetChat

import android.content.Context

fun Context.pxToDp(px: Int): Int {
    return (px / resources.displayMetrics.density).toInt()
}

fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
