/*
 * Click callback bound to one guest; each call passes that guest to the view model's selectGuest.
 */
package ru.renvatra.reload.chats

import ru.renvatra.reload.chats.data.Guest

internal class GuestClick(
    private val viewModel: ChatListViewModel,
    private val guest: Guest
) : () -> Unit {
    override fun invoke() {
        viewModel.selectGuest(guest)
    }
}
