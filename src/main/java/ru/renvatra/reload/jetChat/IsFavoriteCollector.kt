package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

// Forwards whether each conversation is a favorite; false when there is no conversation.
class IsFavoriteCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Conversation?> {
    override suspend fun emit(value: Conversation?) {
        // A null conversation or a null isFavorite emits false, so downstream never sees null.
        downstream.emit(value?.isFavorite ?: false)
    }
}
