/*
 * Maps a flow of optional conversations to each one's status, emitting null when absent.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StatusFlow(
    private val upstream: Flow<Conversation?>
) : Flow<UserStatus?> {
    override suspend fun collect(collector: FlowCollector<UserStatus?>) {
        upstream.collect(StatusCollector(collector))
    }
}
