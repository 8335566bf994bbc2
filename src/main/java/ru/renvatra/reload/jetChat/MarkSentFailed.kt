/*
 * Sets the stored message whose key is messageId's hashCode to ERROR status.
 */
package ru.renvatra.reload.jetChat

fun ConversationViewModel.markSentFailed(messageId: String) {
    messageDao.update(messageId.hashCode(), Message.UploadStatus.ERROR)
}
