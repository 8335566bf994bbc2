/*
 * Turns a Message into the UI model that matches its type. The class is also a suspend function
 * type, so it can be passed where a suspending mapper is expected, and invoke simply delegates to
 * map.
 */
package ru.renvatra.reload.jetChat

internal class MessageModelMapper : suspend (Message) -> UiModel.MessageModel {
	override suspend fun invoke(message: Message): UiModel.MessageModel = map(message)

	/**
	 * The same mapping without suspending, for the message list's composables.
	 */
	fun map(message: Message): UiModel.MessageModel {
		return when (message.type) {
			Message.Type.TEXT -> UiModel.MessageModel.TextModel(
					message, message.message, message.isEmojiOnly(), null
			)

			Message.Type.WANT_TALK -> UiModel.MessageModel.WannaTalkModel(message)
			Message.Type.MATCH     -> UiModel.MessageModel.MutualSympathyModel(message)
			// Stickers reuse TextModel: the sticker text stands in for the message, the emoji-only
			// flag is always false, and the sticker source fills the last slot.
			Message.Type.STICKER   -> UiModel.MessageModel.TextModel(
					message, message.stickerText, false, message.stickerSrc
			)

			// PhotoModel needs a non-null source, so a missing photo source becomes an empty
			// string.
			Message.Type.PHOTO     -> UiModel.MessageModel.PhotoModel(
					message, message.photoSrc ?: ""
			)

			Message.Type.DELETED_PHOTO -> UiModel.MessageModel.PhotoDeletedModel(message)
		}
	}
}
