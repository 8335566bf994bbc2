/*
 * Does nothing when invoked; because it is private, only this file can use it.
 */
package ru.renvatra.reload.myProfile

private object NoOpAction: () -> Unit {
    override fun invoke() {}
}
