/*
 * Passes chat-list, guest and sympathy requests on to ApiHelper as flows from safeFlowCall or
 * safeFlowVoid. The guest and sympathy flows also go through onSuccess. Its block writes the
 * response's vip value through userDao inside a Room transaction on the shared AppDatabase.
 */
package ru.renvatra.reload.networking.repositories

import androidx.room.withTransaction
import javax.inject.Inject
import ru.renvatra.reload.chats.data.ChatsResponse
import ru.renvatra.reload.chats.data.GuestsResponse
import ru.renvatra.reload.chats.data.SympathiesResponse
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.ApiHelper
import ru.renvatra.reload.utils.extensions.onSuccess
import ru.renvatra.reload.utils.extensions.safeFlowCall
import ru.renvatra.reload.utils.extensions.safeFlowVoid

class MessengerRepository @Inject constructor(
        private val apiHelper: ApiHelper,
        val database: AppDatabase
) {
    // stores the VIP state from the response in the local user record
    fun guests(page: Int) = safeFlowCall<GuestsResponse> { apiHelper.guests(page) }.onSuccess {
        database.withTransaction { database.userDao().update(it.vip) }
    }

    fun messenger(page: Int, filter: String) = safeFlowCall<ChatsResponse> { apiHelper.messenger(page, filter) }

    /**
     * This overload is picked by argument count: a single Int goes to apiHelper.messenger(only),
     * with no page or filter.
     */
    fun messenger(only: Int) = safeFlowCall<ChatsResponse> { apiHelper.messenger(only) }

    /**
     * Mirrors guests: the same vip write, here taken from SympathiesResponse.
     */
    fun sympathies(page: Int) = safeFlowCall<SympathiesResponse> { apiHelper.sympathies(page) }.onSuccess {
        database.withTransaction { database.userDao().update(it.vip) }
    }

    fun deleteChat(id: Int) = safeFlowVoid { apiHelper.deleteChat(id) }
}
