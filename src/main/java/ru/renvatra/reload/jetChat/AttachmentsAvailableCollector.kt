package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

// Forwards whether pictures can be sent in each conversation; false when there is no conversation.
class AttachmentsAvailableCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Conversation?> {
    override suspend fun emit(value: Conversation?) {
        // A null conversation or a null canSendPicture emits false, so downstream never sees null.
        downstream.emit(value?.canSendPicture ?: false)
    }
}
