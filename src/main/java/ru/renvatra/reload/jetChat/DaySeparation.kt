/*
 * Returns true when the second message is null or falls on a different calendar day, by
 * day-of-year or year.
 */
package ru.renvatra.reload.jetChat

fun shouldSeparate(before: UiModel.MessageModel, after: UiModel.MessageModel?): Boolean {
    return (
            after == null || after.date.run {
                before.date.dayOfYear != dayOfYear || before.date.year != year
            }
            )
}
