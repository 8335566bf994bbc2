/*
 * Passes every new-message event it receives to the view model's checkForNewMessages, without
 * filtering anything itself.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

import ru.renvatra.reload.networking.NewMessageEvent

internal class NewMessageCollector(private val viewModel: ConversationViewModel) : FlowCollector<NewMessageEvent> {
	override suspend fun emit(value: NewMessageEvent) {
		viewModel.checkForNewMessages(value)
	}
}
