package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

// Forwards the nick of each conversation.
class NickCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Conversation> {
    override suspend fun emit(value: Conversation) {
        // Upstream is non-null here, so no null-conversation fallback is needed.
        downstream.emit(value.nick)
    }
}
