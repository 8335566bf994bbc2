/*
 * Turns a nullable conversation flow into a Boolean presence flow. Each collect subscribes
 * upstream through ConversationPresenceCollector, so no work runs until something collects.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ConversationPresenceFlow(
    private val upstream: Flow<Conversation?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ConversationPresenceCollector(collector))
    }
}
