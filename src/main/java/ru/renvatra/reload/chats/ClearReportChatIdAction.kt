/*
 * When invoked, sets the view model's report chat id to null.
 */
package ru.renvatra.reload.chats

internal class ClearReportChatIdAction(private val viewModel: ChatListViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.reportChatId.value = null
    }
}
