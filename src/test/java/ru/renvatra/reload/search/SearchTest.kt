package ru.renvatra.reload.search

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.renvatra.reload.ComposeHostTest

/** Search (N1, N5): the host's start route, its paging, its status filter and its error page. */
class SearchTest : ComposeHostTest() {

    /** Women of one town (the search is kept to it, as the filter saves it), so other tests' users stay out. */
    private fun women(town: Int, region: Int, country: Int, count: Int) = List(count) {
        state.addUser("Анна$it", "F", 25).apply { this.town = town }
    }.also { prefs.saveSearchParameters(SearchParameters(country, region, town, 2, 0, 18, 100, "all")) }

    @Test
    fun startShowsSearchWithProfiles() {
        signIn()
        repeat(3) { state.addUser("Анна$it", "F", 25) }
        launchHost()
        compose.onNodeWithText("Search").assertExists()
        compose.onNodeWithText("All").assertExists()
        compose.waitUntil(15_000) { avatars() >= 3 }
    }

    @Test
    fun scrollingReachesTheLastPage() {
        signIn()
        women(5100, 91, 9, 30)
        launchHost()
        compose.waitUntil(15_000) { avatars() > 0 }
        val grid = compose.onNode(hasScrollToIndexAction())
        // the header, then the profiles: 20 of 30 on page 1; near its end page 2 is asked for
        grid.performScrollToIndex(20)
        compose.waitUntil(15_000) { runCatching { grid.performScrollToIndex(30) }.isSuccess }
        assertTrue(runCatching { grid.performScrollToIndex(31) }.isFailure)
    }

    @Test
    fun onlineShowsOnlyOnlineProfiles() {
        signIn()
        val (online) = women(5001, 201, 20, 2)
        state.setOnline(online.id, true)
        launchHost()
        compose.waitUntil(15_000) { avatars() == 2 }
        compose.onNodeWithText("Online").performClick()
        compose.waitUntil(15_000) { avatars() == 1 }
    }

    @Test
    fun failedSearchShowsItsError() {
        signIn()
        state.unavailable = true
        try {
            launchHost()
            waitText("Сайт на обслуживании, попробуйте позже")
        } finally {
            state.unavailable = false
        }
    }
}
