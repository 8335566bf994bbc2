/*
 * Zero-argument callback that forwards each call to the view model's loadNextGuestsPage.
 */
package ru.renvatra.reload.chats

internal class LoadNextGuestsPage(
    private val viewModel: ChatListViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadNextGuestsPage()
    }
}
