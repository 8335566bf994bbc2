/*
 * Supplies one shared callback that does nothing when invoked.
 */
package ru.renvatra.reload.jetChat

internal object ChatTopBarEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
