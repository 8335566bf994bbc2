package ru.renvatra.reload.jetChat

internal class ToggleFavoriteAction(private val viewModel: ConversationViewModel) {
	suspend operator fun invoke() {
		// Flips the favorite flag in storage for this conversation's id only.
		viewModel.conversationDao.toggleFavorite(viewModel.id)
	}
}
