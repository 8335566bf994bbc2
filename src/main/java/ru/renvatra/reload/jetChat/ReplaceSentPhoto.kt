/*
 * Removes the pending photo keyed by messageId's hashCode and switches the conversation back to
 * NORMAL mode.
 */
package ru.renvatra.reload.jetChat

suspend fun ConversationViewModel.replaceSentPhoto(messageId: String, inLine: Boolean, response: SendMessageResponse) {
    messageDao.deleteMessage(messageId.hashCode())

    // The replacement is built from response.message, as for text, and is inserted only when
    // inLine is true.
    if (inLine) {
        val message = Message.newInstance(response.date, id, true, response.message)
        messageDao.insertMessage(message)
    }

    conversationDao.update(ConversationMode.NORMAL, id)
}
