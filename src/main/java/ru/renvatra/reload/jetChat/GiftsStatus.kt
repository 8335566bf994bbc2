/*
 * Holds either a loaded GiftsContainer or an error message string.
 */
package ru.renvatra.reload.jetChat

import ru.renvatra.reload.gifts.GiftsContainer

sealed class GiftsStatus() {
    class Success (val gifts: GiftsContainer): GiftsStatus()
    class Error (val error: String): GiftsStatus()
}
