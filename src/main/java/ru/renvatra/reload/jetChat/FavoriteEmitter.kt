package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Subscribes to the repository flow for the negated value; emitAll suspends until that flow
 * completes and forwards every item.
 */
private suspend fun ConversationViewModel.emitFavoriteFlow(
    collector: FlowCollector<Boolean>,
    value: Boolean
) {
    collector.emitAll(userRepository.favorites(id, !value))
}
