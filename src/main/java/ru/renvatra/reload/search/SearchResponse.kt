/*
 * Serializable page of search results with paging counters and the query that produced them. Later
 * pages are merged in with append, profiles are dropped by id with remove, and empty gives an
 * all-zero starting value.
 */
package ru.renvatra.reload.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    var page: Int,
    var limit: Int,
    var total: Int,
    var params: SearchParameters,
    var items: List<SearchProfile>
) {


    /**
     * Adds the other response's items after the current ones and takes its total and page, while
     * limit and params stay as they were.
     */
    fun append(response: SearchResponse) {
        val newItems = items.toMutableList().also {
            it.addAll(response.items)
        }
        items = newItems
        total = response.total
        page = response.page
    }

    fun remove(id: Int) {
        val newItems = items.toMutableList()
        // Removes every item with this id, duplicates included, and an unknown id changes nothing.
        newItems.removeAll { it.id == id }
        // total drops by the number of items removed.
        total -= items.size - newItems.size
        items = newItems
    }


    companion object {
        fun empty(): SearchResponse {
            return SearchResponse(
                page = 0,
                limit = 0,
                total = 0,
                params = SearchParameters(
                    country = 0,
                    region = 0,
                    town = 0,
                    lookFor = 0,
                    purpose = 0,
                    startAge = 0,
                    endAge = 0,
                    status = ""
                ),
                items = emptyList()
            )
        }
    }
}
