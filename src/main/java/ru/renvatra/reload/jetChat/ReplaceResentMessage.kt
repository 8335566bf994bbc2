/*
 * Deletes the local resent message, then inserts the server's version built from the response date
 * and text.
 */
package ru.renvatra.reload.jetChat

suspend fun ConversationViewModel.replaceResentMessage(message: Message, response: SendMessageResponse) {
    messageDao.deleteMessage(message.id)

    val newMessage = Message.newInstance(response.date, id, true, response.message)
    messageDao.insertMessage(newMessage)
}
