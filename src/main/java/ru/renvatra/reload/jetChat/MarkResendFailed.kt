/*
 * Sets an existing stored message's upload status to ERROR, found by its id.
 */
package ru.renvatra.reload.jetChat

fun ConversationViewModel.markResendFailed(message: Message) {
    messageDao.update(message.id, Message.UploadStatus.ERROR)
}
