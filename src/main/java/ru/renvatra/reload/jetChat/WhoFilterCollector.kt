/*
 * Forwards to the wrapped collector only those new-message events whose who field equals the view
 * model's id, and drops all others.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

import ru.renvatra.reload.networking.NewMessageEvent

class WhoFilterCollector(
		private val collector: FlowCollector<NewMessageEvent>,
		private val viewModel: ConversationViewModel
) : FlowCollector<NewMessageEvent> {
	override suspend fun emit(value: NewMessageEvent) {
		if (value.who == viewModel.id) {
			collector.emit(value)
		}
	}
}
