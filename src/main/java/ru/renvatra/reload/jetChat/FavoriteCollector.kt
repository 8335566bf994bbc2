/*
 * Forwards each conversation's favorite flag downstream, and emits false when the conversation
 * itself is null.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteCollector<T : Conversation?>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value?.isFavorite ?: false)
    }

}
