/*
 * Sets the deleted flag to true when an emitted id equals the view model's id.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

internal class DeletedCollector(private val viewModel: ConversationViewModel) : FlowCollector<Int> {
	override suspend fun emit(value: Int) {
		if (viewModel.id == value) {
			viewModel._deleted.value = true
		}
	}
}
