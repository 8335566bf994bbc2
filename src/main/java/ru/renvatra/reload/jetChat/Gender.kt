/*
 * Holds fixed one-letter string codes for female and male.
 */
package ru.renvatra.reload.jetChat

object Gender {
    const val female = "F"
    const val male = "M"
}
