package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

// Forwards the avatar of each conversation, or null when there is no conversation.
class AvatarCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Conversation?> {
    override suspend fun emit(value: Conversation?) {
        // A null conversation emits null; every upstream value yields exactly one emission.
        downstream.emit(value?.avatar)
    }
}
