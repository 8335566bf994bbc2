/*
 * Forwards each conversation's readDate downstream. It emits null both when the conversation is
 * null and when its date is unset.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.LocalDateTime

internal class ReadDateCollector<T : Conversation?>(
    private val collector: FlowCollector<LocalDateTime?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value?.readDate)
    }
}
