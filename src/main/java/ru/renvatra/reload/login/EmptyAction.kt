/*
 * A shared callback that does nothing, for places that need an action.
 */
package ru.renvatra.reload.login

internal object EmptyAction : () -> Unit{
    override fun invoke() {}
}
