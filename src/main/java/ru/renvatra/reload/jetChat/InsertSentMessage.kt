/*
 * Stores a new text message locally in SENDING state under the given messageId.
 */
package ru.renvatra.reload.jetChat

suspend fun ConversationViewModel.insertSentMessage(messageId: String, message: String) {
    val newMessage = Message.newInstance(messageId, id, message, Message.UploadStatus.SENDING)
    messageDao.insertMessage(newMessage)
}
