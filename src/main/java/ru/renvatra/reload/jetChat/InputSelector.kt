/*
 * Has three mutually exclusive values, so exactly one of NONE, GIFT or EMOJI holds at a time.
 */
package ru.renvatra.reload.jetChat

enum class InputSelector {
    NONE,
    GIFT,
    EMOJI
}
