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


    fun append(response: SearchResponse) {
        // Builds a new list rather than mutating the current one, so earlier references to items
        // stay unchanged.
        val newItems = items.toMutableList().also {
            it.addAll(response.items)
        }
        items = newItems
        // total and page follow the appended response, while limit and params stay as before.
        total = response.total
        page = response.page
    }

    fun remove(id: Int) {
        val newItems = items.toMutableList()
        newItems.removeAll { it.id == id }
        items = newItems
        // total drops by exactly one per call, even when no item or several items matched the id.
        total--
    }


    companion object {
        fun empty(): SearchResponse {
            return SearchResponse(
                page = 0,
                limit = 0,
                total = 0,
                params = SearchParameters(
                    filter = 0,
                    categoryId = 0,
                    gender = 0,
                    genderSign = 0,
                    age = 0,
                    ageSign = 0,
                    sort = 0,
                    city = ""
                ),
                items = emptyList()
            )
        }
    }
}
