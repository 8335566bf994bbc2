/*
 * Dismiss callback that sets the view model's reportAcceptedPopupPresented flag to false on every
 * call.
 */
package ru.renvatra.reload.chats

internal class ReportAcceptedPopupDismiss(
    private val viewModel: ChatListViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.reportAcceptedPopupPresented.value = false
    }
}
