package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

// Forwards the status of each conversation, or null when there is no conversation.
class StatusCollector(
    private val downstream: FlowCollector<UserStatus?>
) : FlowCollector<Conversation?> {
    override suspend fun emit(value: Conversation?) {
        // A null conversation emits null; every upstream value yields exactly one emission.
        downstream.emit(value?.status)
    }
}
