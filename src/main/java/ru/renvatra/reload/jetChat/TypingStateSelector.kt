/*
 * Combines a Unit trigger with a typing flag and returns only the flag.
 */
package ru.renvatra.reload.jetChat

internal class TypingStateSelector {
	suspend operator fun invoke(value: Unit, typing: Boolean): Boolean = typing
}
