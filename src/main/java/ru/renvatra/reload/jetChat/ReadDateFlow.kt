/*
 * Turns a nullable conversation flow into a flow of read dates. Each collect subscribes upstream
 * through ReadDateCollector, so a null conversation yields null.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.LocalDateTime

private class ReadDateFlow(
    private val upstream: Flow<Conversation?>
) : Flow<LocalDateTime?> {
    override suspend fun collect(collector: FlowCollector<LocalDateTime?>) {
        upstream.collect(ReadDateCollector(collector))
    }
}
