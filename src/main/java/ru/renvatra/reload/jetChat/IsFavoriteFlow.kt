/*
 * Maps a flow of optional conversations to each one's favorite flag, false when absent.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsFavoriteFlow(
    private val upstream: Flow<Conversation?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsFavoriteCollector(collector))
    }
}
