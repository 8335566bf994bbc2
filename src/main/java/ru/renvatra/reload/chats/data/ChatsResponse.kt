/*
 * Holds a page of chats plus paging and message-counter data, serializable with
 * kotlinx.serialization. append folds a later page in by concatenating items and taking every
 * other field from the newer page, while remove drops chats by id; empty supplies a zeroed value
 * to start accumulating from.
 */
package ru.renvatra.reload.chats.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatsResponse(
    var items: List<Chat>,
    var total: Int,
    var offset: Int,
    var userId: Int?,
    var secret: String?,
    var counters: MessageCounters,
) {
    fun append(response: ChatsResponse) {
        // Items are copied into a new list and then reassigned, so the list previously held is
        // left as it was.
        val currentItemsList = this.items.toMutableList()
        currentItemsList.addAll(response.items)

        this.items = currentItemsList
        this.total = response.total
        this.offset = response.offset
        this.userId = response.userId
        this.secret = response.secret
        this.counters = response.counters
    }

    fun remove(id: Int) {
        val currentItems = this.items.toMutableList()
        // All chats sharing the id are removed; an unknown id changes nothing, total included.
        currentItems.removeAll { it.id == id }

        // Total drops by the number of chats removed, so it keeps matching the list size.
        this.total -= this.items.size - currentItems.size
        this.items = currentItems
    }

    companion object {
        fun empty(): ChatsResponse {
            return ChatsResponse(
                emptyList(),
                0,
                0,
                null,
                null,
                MessageCounters(0, 0, 0)
            )
        }

        fun mockObject(): ChatsResponse {
            return ChatsResponse(
                Chat.mockObjects.toList(),
                1,
                0,
                null,
                null,
                MessageCounters(0, 0, 0)
            )
        }
    }
}
