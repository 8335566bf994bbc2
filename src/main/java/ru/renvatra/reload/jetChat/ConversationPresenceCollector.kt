/*
 * Maps each upstream conversation to true when it is non-null and to false when it is null, then
 * forwards that value downstream.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

internal class ConversationPresenceCollector<T : Conversation?>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value != null)
    }
}
