/*
 * Sets the stored photo message keyed by messageId's hashCode to ERROR status.
 */
package ru.renvatra.reload.jetChat

fun ConversationViewModel.markSentPhotoFailed(messageId: String) {
    messageDao.update(messageId.hashCode(), Message.UploadStatus.ERROR)
}
