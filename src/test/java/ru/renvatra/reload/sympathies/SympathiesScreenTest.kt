package ru.renvatra.reload.sympathies

import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest

/**
 * The sympathies card stack has no place in the app (no route, nothing opens it): shown here in the
 * Hilt host as its hiltViewModel() needs, then paged by its view model to the last page of results.
 */
class SympathiesScreenTest : ComposeHostTest() {

    private fun until(what: String, done: () -> Boolean) = waitUntil(what = what) { compose.waitForIdle(); done() }

    @Test
    fun cardsComeFromSearchAndPagesStopAtTheLast() {
        signIn("F")
        repeat(21) { state.addUser("Кандидат $it", "M", 30) }
        val activity = launchHost(AppPath.Intro) // a screen that searches for nothing
        val from = server.requests.size
        activity.setContent { SympathiesScreen(rememberNavController()) }
        val model = ViewModelProvider(activity)[SympathiesViewModel::class.java]
        until("first page") { model.profiles.value != null }
        val total = model.profiles.value!!.total
        waitText(model.profiles.value!!.items.first().nick)

        val lastPage = (total + 19) / 20
        for (page in 2..lastPage) {
            val before = model.profiles.value
            model.loadNextProfilesPage()
            until("page $page") { model.profiles.value !== before } // a new value: the flow emits
        }
        model.loadNextProfilesPage() // past the last page: nothing more is asked
        compose.waitForIdle()
        assertEquals(total, model.profiles.value!!.items.size)
        assertEquals((1..lastPage).toList(), server.requests.drop(from).filter { it.startsWith("GET search ") }
            .map { Regex("page=(\\d+)").find(it)!!.groupValues[1].toInt() })
    }
}
