/*
 * Click callback bound to one MessengerTab; each call hands that tab to the view model's setTab.
 */
package ru.renvatra.reload.chats

import ru.renvatra.reload.chats.data.MessengerTab

internal class TabClick(
    private val viewModel: ChatListViewModel,
    private val messengerTab: MessengerTab
) : () -> Unit {
    override fun invoke() {
        viewModel.setTab(messengerTab)
    }
}
