/*
 * Maps a flow of optional conversations to each one's gender, substituting "F" when unknown.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GenderFlow(
    private val upstream: Flow<Conversation?>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(GenderCollector(collector))
    }
}
