package ru.renvatra.reload

import android.os.Looper
import android.view.Choreographer
import android.webkit.WebView
import java.lang.reflect.Field
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.renvatra.reload.io.WebViewJavaScriptInterface
import ru.renvatra.reload.utils.ApiUrlGenerator
import ru.renvatra.stub.SiteServer

/**
 * Base of the tests that run the app's own classes under Robolectric against the stand-in of the
 * site's API (stubs/server), started once and pointed at by the app's URL setting before the
 * first App starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SiteTest {

    companion object {
        @JvmStatic
        lateinit var server: SiteServer

        @JvmStatic
        @BeforeClass
        fun startSite() {
            if (!::server.isInitialized) {
                server = SiteServer.start()
                System.setProperty(ApiUrlGenerator.API_URL_PROPERTY, server.apiUrl())
            }
        }
    }

    /**
     * Compose's main dispatcher is static and posts its queued work to the main looper once until
     * that post runs; Robolectric drops the post left at a test's end, which would leave it (and
     * paging-compose on it) waiting for ever. Runs what it still holds.
     */
    @Before
    fun releaseComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        val callback = dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher)
        (callback as Choreographer.FrameCallback).doFrame(System.nanoTime())
    }

    /** Runs the main looper (and lets the app's other threads work) until [done] holds. */
    fun waitUntil(seconds: Int = 15, what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Starts the app as the launcher does: App, then MainActivity with its WebView shell. */
    fun launchMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Everything MainFragment told its WebView, in order (it logs each load). */
    fun loads() = ShadowLog.getLogsForTag("🟣").map { it.msg }
        .filter { it.startsWith("load url ") }.map { it.removePrefix("load url ") }

    fun webView(activity: MainActivity): WebView = activity.findViewById<WebView>(R.id.web_view)!!

    /** A private field of [o]'s class, made readable. */
    fun field(o: Any, name: String): Field = o.javaClass.getDeclaredField(name).apply { isAccessible = true }

    /** The page's side of the bridge: the object the WebView exposes as `JSInterface`. */
    fun bridge(activity: MainActivity): WebViewJavaScriptInterface =
        shadowOf(webView(activity)).getJavascriptInterface("JSInterface") as WebViewJavaScriptInterface
}
