/*
 * Projects a conversation flow onto its modeMsg values. Each collect subscribes upstream through a
 * fresh ModeMessageCollector, so no work runs until something collects.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ModeMessageFlow(
    private val upstream: Flow<Conversation>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(ModeMessageCollector(collector))
    }
}
