package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

// Forwards the gender of each conversation, falling back to "F" when it is unknown.
class GenderCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Conversation?> {
    override suspend fun emit(value: Conversation?) {
        // Both a null conversation and a null gender yield "F"; never emits null.
        downstream.emit(value?.gender ?: "F")
    }
}
