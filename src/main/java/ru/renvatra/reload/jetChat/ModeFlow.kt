package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps a flow of conversations to the flow of their modes.
class ModeFlow(
    private val upstream: Flow<Conversation>
) : Flow<ConversationMode> {
    override suspend fun collect(collector: FlowCollector<ConversationMode>) {
        // A new wrapping collector per call, so every collect of this flow collects the upstream
        // again.
        upstream.collect(ModeCollector(collector))
    }
}
