/*
 * Holds one page of sympathies decoded with kotlinx.serialization; append merges later pages into
 * it, so one instance collects every loaded item while its paging fields follow the newest page.
 */
package ru.renvatra.reload.chats.data

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

@Serializable
data class SympathiesResponse(
    var items: List<Sympathy>,
    var totalPages: Int,
    var page: Int,
    var vip: Boolean,
    @Serializable(with = BooleanSerializer::class) var alt: Boolean = false,
) {

    /**
     * Set from alt at construction; append takes the newer page's value.
     */
    var areSympathies: Boolean = !alt

    fun append(response: SympathiesResponse) {
        // Copies into a new list before adding, so earlier lists stay unchanged; 3 items plus 2
        // gives 5.
        this.items = this.items.toMutableList().apply { addAll(response.items) }
        this.totalPages = response.totalPages
        this.page = response.page
        this.vip = response.vip
        this.alt = response.alt
        this.areSympathies = response.areSympathies
    }

    companion object {
        /**
         * Starting value with zero pages and no items.
         */
        fun empty() = SympathiesResponse(
            items = mutableListOf(),
            totalPages = 0,
            page = 0,
            vip = false
        )

        fun mockObject() = SympathiesResponse(
            items = Sympathy.mockObjects(),
            totalPages = 1,
            page = 0,
            vip = false
        )
    }
}
