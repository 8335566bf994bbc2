/*
 * Narrows a stream of new-message events to those whose who equals the view model's id, collecting
 * the source through a fresh WhoFilterCollector each time.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.renvatra.reload.networking.NewMessageEvent

class WhoFilterFlow(
		private val source: Flow<NewMessageEvent>,
		private val viewModel: ConversationViewModel
) : Flow<NewMessageEvent> {
	override suspend fun collect(collector: FlowCollector<NewMessageEvent>) {
		source.collect(WhoFilterCollector(collector, viewModel))
	}
}
