/*
 * Maps a flow of optional conversations to whether each one allows sending pictures, false when
 * absent.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AttachmentsAvailableFlow(
    private val upstream: Flow<Conversation?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AttachmentsAvailableCollector(collector))
    }
}
