/*
 * Stores a new photo message locally in SENDING state, built from the ChatPhotoModel and the view
 * model's id.
 */
package ru.renvatra.reload.jetChat

import ru.renvatra.reload.chat.photos.models.ChatPhotoModel

suspend fun ConversationViewModel.insertSentPhoto(messageId: String, model: ChatPhotoModel) {
    val message = Message.newInstance(messageId, id, model, Message.UploadStatus.SENDING)
    messageDao.insertMessage(message)
}
