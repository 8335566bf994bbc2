/*
 * Maps a flow of always-present conversations to each one's nick, which may itself be null.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NickFlow(
    private val upstream: Flow<Conversation>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(NickCollector(collector))
    }
}
