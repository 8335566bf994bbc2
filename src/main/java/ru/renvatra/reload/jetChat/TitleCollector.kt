package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

// Forwards the title of each conversation, or null when there is no conversation.
class TitleCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Conversation?> {
    override suspend fun emit(value: Conversation?) {
        downstream.emit(value?.title)
    }
}
