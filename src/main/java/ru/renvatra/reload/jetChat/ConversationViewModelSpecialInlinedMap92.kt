package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

class ConversationViewModelSpecialInlinedMap92<T>(
    private val `$this_unsafeFlow`: FlowCollector<ConversationMode>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException if any emitted value is not a Conversation.
        val conversation: Conversation = value as Conversation
        `$this_unsafeFlow`.emit(conversation.mode)
    }
}
