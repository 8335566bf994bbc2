/*
 * Adapts a flow of optional conversations into a nullable string flow by collecting it through
 * TitleCollector.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TitleFlow(
    private val upstream: Flow<Conversation?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(TitleCollector(collector))
    }
}
