/*
 * Saves a fetched conversation in two steps: it updates the conversation row for the view model's
 * id, then inserts the given messages.
 */
package ru.renvatra.reload.jetChat

internal class SaveMessagesAction(
		private val viewModel: ConversationViewModel,
		private val messageList: MessageListFromScratchResponse,
		private val messages: List<Message>
) {
	suspend operator fun invoke() {
		viewModel.conversationDao.update(viewModel.id, messageList)
		viewModel.messageDao.insertAll(messages)
	}
}
