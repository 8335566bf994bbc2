package ru.renvatra.reload.search

/**
 * The search's status filter; value is sent as the search request's status.
 */
enum class SearchFilter(val value: String) {
    ALL("all"),
    ONLINE("online");

    fun title(): String = when (this) {
        ALL -> "All"
        ONLINE -> "Online"
    }

    companion object {
        val all: List<SearchFilter> = values().toList()
    }
}
