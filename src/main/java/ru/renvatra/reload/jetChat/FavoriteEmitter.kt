/*
 * Forwards every result of userRepository.favorites for the view model's id into the collector.
 * The flag passed in is negated, so a value of true sends false and false sends true.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import ru.renvatra.reload.utils.extensions.UseCaseResult

private suspend fun ConversationViewModel.emitFavoriteFlow(
    collector: FlowCollector<UseCaseResult<Unit>>,
    value: Boolean
) {
    collector.emitAll(userRepository.favorites(id, !value))
}
