/*
 * Maps a flow of optional conversations to each one's avatar, emitting null when absent.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AvatarFlow(
    private val upstream: Flow<Conversation?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(AvatarCollector(collector))
    }
}
