/*
 * Wraps a downstream collector and forwards only those emitted ids that equal the view model's id,
 * dropping the rest.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

class IdFilterCollector(
		private val collector: FlowCollector<Int>,
		private val viewModel: ConversationViewModel
) : FlowCollector<Int> {
	override suspend fun emit(value: Int) {
		if (value == viewModel.id) {
			collector.emit(value)
		}
	}
}
