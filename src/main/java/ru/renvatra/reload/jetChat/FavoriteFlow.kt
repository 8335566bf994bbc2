/*
 * Turns a nullable conversation flow into a Boolean favorite flow. Each collect subscribes
 * upstream through FavoriteCollector, and a null conversation becomes false.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FavoriteFlow(
    private val upstream: Flow<Conversation?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FavoriteCollector(collector))
    }
}
