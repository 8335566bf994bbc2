/*
 * Casts each incoming value to Conversation and passes only its mode downstream; a value of any
 * other type makes the cast throw.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

class ModeCollector<T>(
    private val downstream: FlowCollector<ConversationMode>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val conversation: Conversation = value as Conversation
        downstream.emit(conversation.mode)
    }
}
