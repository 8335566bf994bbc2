/*
 * Sets an existing stored message's upload status back to SENDING, found by its id.
 */
package ru.renvatra.reload.jetChat

fun ConversationViewModel.markResendSending(message: Message) {
    messageDao.update(message.id, Message.UploadStatus.SENDING)
}
