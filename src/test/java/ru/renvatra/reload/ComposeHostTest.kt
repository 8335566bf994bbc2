package ru.renvatra.reload

import android.content.SharedPreferences
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import java.lang.reflect.ParameterizedType
import org.junit.Rule
import org.robolectric.Robolectric
import androidx.compose.ui.test.printToString
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.stub.SiteState

/**
 * Base of the tests of start 2: the Compose host ComposeMainActivity against the stand-in. A screen
 * that no in-app navigation reaches is opened as the host's start route.
 */
abstract class ComposeHostTest : SiteTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    protected val state get() = server.state

    protected fun launchHost(route: AppPath? = null): ComposeMainActivity {
        val controller = Robolectric.buildActivity(ComposeMainActivity::class.java).create()
        if (route != null) {
            ViewModelProvider(controller.get())[ComposeMainViewModel::class.java].setStartNavigationScreen(route.route)
        }
        controller.start().resume().visible()
        compose.waitForIdle()
        return controller.get()
    }

    /** The app's own singletons (the ones Hilt hands the view models), found by their type. */
    protected inline fun <reified T> singleton(): T {
        val component = (App.getInstance() as GeneratedComponentManager<*>).generatedComponent()
        val field = component.javaClass.declaredFields.first {
            (it.genericType as? ParameterizedType)?.actualTypeArguments?.singleOrNull() == T::class.java
        }
        field.isAccessible = true
        return (field.get(component) as javax.inject.Provider<*>).get() as T
    }

    protected val db get() = singleton<AppDatabase>()
    protected val prefs get() = singleton<SharedPreferences>()

    /** A user in session, given to the app as its login hands it on (SessionProvider.setUser). */
    protected fun signIn(gender: String = "M"): SiteState.User {
        val me = state.addUser("Me", gender, 30)
        App.getInstance().sessionProvider.setUser(server.userJson(me.id))
        waitUntil(what = "the user row") { db.userDao().item()?.id == me.id }
        return me
    }

    protected fun waitText(text: String, substring: Boolean = false) = try { compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { dump(); throw e }

    fun dump() {
        val roots = compose.onAllNodes(androidx.compose.ui.test.isRoot())
        for (i in 0 until roots.fetchSemanticsNodes().size) println(roots[i].printToString(100))
        println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    protected fun avatars() = compose.onAllNodesWithContentDescription("avatar").fetchSemanticsNodes().size
}
