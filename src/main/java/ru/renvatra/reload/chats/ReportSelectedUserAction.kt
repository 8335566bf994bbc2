/*
 * When invoked, forwards to the view model's reportSelectedUser method.
 */
package ru.renvatra.reload.chats

internal class ReportSelectedUserAction(private val viewModel: ChatListViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.reportSelectedUser()
    }
}
