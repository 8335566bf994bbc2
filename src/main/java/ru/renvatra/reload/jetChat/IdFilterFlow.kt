/*
 * Filters a source flow of ids down to those equal to the view model's id by collecting the source
 * through an IdFilterCollector.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IdFilterFlow(
		private val source: Flow<Int>,
		private val viewModel: ConversationViewModel
) : Flow<Int> {
	override suspend fun collect(collector: FlowCollector<Int>) {
		source.collect(IdFilterCollector(collector, viewModel))
	}
}
