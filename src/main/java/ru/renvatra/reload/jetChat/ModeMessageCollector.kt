/*
 * Forwards each non-null conversation's modeMsg downstream, and that message string may itself be
 * null.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

internal class ModeMessageCollector<T : Conversation>(
    private val collector: FlowCollector<String?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value.modeMsg)
    }
}
