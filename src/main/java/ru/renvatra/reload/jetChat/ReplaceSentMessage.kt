/*
 * Removes the pending message keyed by messageId's hashCode and switches the conversation back to
 * NORMAL mode.
 */
package ru.renvatra.reload.jetChat

suspend fun ConversationViewModel.replaceSentMessage(messageId: String, inLine: Boolean, response: SendMessageResponse) {
    messageDao.deleteMessage(messageId.hashCode())

    // When inLine is false, the pending row is only removed and nothing replaces it.
    if (inLine) {
        val message = Message.newInstance(response.date, id, true, response.message)
        messageDao.insertMessage(message)
    }

    conversationDao.update(ConversationMode.NORMAL, id)
}
