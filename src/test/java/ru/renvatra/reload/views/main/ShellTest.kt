package ru.renvatra.reload.views.main

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import android.webkit.WebViewClient.ERROR_TIMEOUT
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.App
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.MainFragment
import ru.renvatra.reload.R
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.chat.ChatFragment
import ru.renvatra.reload.networking.AppModule
import ru.renvatra.reload.utils.RenvatraFragmentController.PHOTO_EDITOR_FRAGMENT_TAG
import ru.renvatra.reload.utils.RenvatraFragmentController.PHOTO_SLIDER_FRAGMENT_TAG
import ru.renvatra.reload.utils.RenvatraFragmentController.URL_VIEWER_FRAGMENT_TAG
import ru.renvatra.stub.SiteState
import java.time.Duration

/** Start 1 (jobs S1–S16): MainActivity's WebView shell, the page's part played through its bridge. */
class ShellTest : SiteTest() {
    private lateinit var activity: MainActivity
    private val state get() = server.state
    private val site = "https://android.datingsite.example/api/"

    private fun start(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { activity = it.get() }

    private fun signIn(): SiteState.User {
        val me = state.addUser("Вера", "F", 27)
        start()
        bridge(activity).setUser(server.userJson(me.id))
        idle()
        return me
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun page() = shadowOf(webView(activity)).lastLoadedUrl

    private fun backs() = loads().count { it == "javascript:bb.back();" }
    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!
    private fun drawer(): DrawerLayout = view(R.id.drawer_layout)
    private fun lock() = drawer().getDrawerLockMode(GravityCompat.START)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message(d: AlertDialog) = d.requireViewById<TextView>(android.R.id.message).text.toString()
    private fun tagged(tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)
    private fun chat() = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        .childFragmentManager.findFragmentByTag("chat_fragment") as ChatFragment?

    private fun chatJson(me: SiteState.User, corr: SiteState.User) =
        """{"userId":${me.id},"secret":"${me.secret}","corrId":${corr.id},"jwt":"${state.session(me.id)}"}"""

    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    /** What the WebView hands its client when a load fails. */
    private fun fail(url: String, code: Int, mainFrame: Boolean = true) {
        val web = webView(activity)
        shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = code
            override fun getDescription() = "net::ERR_FAILED"
        })
    }

    /** S1: the site's start page in the WebView, with the bridge; the page hears the app come and go. */
    @Test
    fun s1StartPageAndAppMode() {
        val controller = start()
        assertEquals(server.apiUrl(), loads().first())
        assertEquals("javascript:bb.setAppMode(1)", page())
        assertTrue(webView(activity).settings.userAgentString.endsWith(" BbApp/182"))
        controller.pause().stop()
        assertEquals("javascript:bb.setAppMode(0)", page())
    }

    /** S2: a page that fails is retried once after 4 s; failing again it asks, and the button loads the site again. */
    @Test
    fun s2FailedPageIsRetriedThenAsks() {
        start()
        val url = server.apiUrl() + "meets"
        fail(url, ERROR_HOST_LOOKUP)
        assertEquals("about:blank", page())
        later(3_900)
        assertEquals("about:blank", page())
        later(200)
        assertEquals(url, page())
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())

        fail(url, ERROR_HOST_LOOKUP)
        assertEquals("about:blank", page())
        val dialog = dialog()
        assertTrue(message(dialog).startsWith("Проблема связи"))
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(server.apiUrl(), loads().last())
        assertEquals("javascript:bb.reloadPage()", page())
    }

    /** S3: a deep link opens its page (bb:// as https); later notification URLs and links reach the page. */
    @Test
    fun s3DeepLinksAndNotificationUrls() {
        val controller = start(Intent(Intent.ACTION_VIEW, Uri.parse("bb://android.datingsite.example/api/meets")))
        assertEquals(site + "meets", loads().first())
        controller.newIntent(Intent().putExtra("url", "/api/paid"))
        assertEquals("javascript:bb.load('/api/paid');", page())
        controller.newIntent(Intent().putExtra("url", "/api/profile/index/5"))
        assertEquals("javascript:bb.load('/api/profile/index/5');", page())
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(site + "guests")))
        assertEquals(site + "guests", page())
    }

    /** S4: the page sets the native toolbar: title, status, an icon running its action, a submenu, the banner. */
    @Test
    fun s4ToolbarFromThePage() {
        start()
        val toolbar = view<Toolbar>(R.id.toolbar)
        bridge(activity).setTopMenu("""{"title":"Знакомства","status":{"icon":"online","text":"в сети"},""" +
            """"options":[{"icon":"filter","action":"bb.filter()"}],"advert":1}""")
        idle()
        assertEquals("Знакомства", view<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("в сети", view<TextView>(R.id.toolbar_status_text).text.toString())
        assertTrue(view<View>(R.id.toolbar_status_image).isShown)
        assertTrue(view<View>(R.id.banner_view).isShown)
        toolbar.menu.performIdentifierAction(1, 0)
        assertEquals("javascript:bb.filter()", page())

        bridge(activity).setTopMenu("""{"title":"Гости","submenu":[{"title":"Все","action":"bb.all()"},""" +
            """{"title":"Новые","action":"bb.fresh()"}],"advert":0}""")
        idle()
        assertFalse(view<View>(R.id.toolbar_status_layout).isShown)
        assertFalse(view<View>(R.id.banner_view).isShown)
        assertEquals(0, toolbar.menu.size())
        assertTrue(view<View>(R.id.toolbar_popup_button).isShown)
        view<View>(R.id.toolbar_title).performClick()
        idle()
        val list = listIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        assertEquals("Новые", list.adapter.getItem(1).toString())
        list.performItemClick(null, 1, list.adapter.getItemId(1))
        assertEquals("javascript:bb.fresh()", page())
        // the back arrow hands back to the page
        (0 until toolbar.childCount).map(toolbar::getChildAt)
            .first { it.contentDescription == toolbar.navigationContentDescription }.performClick()
        assertEquals("javascript:bb.back();", page())
    }

    /** S5: the page's user and menu fill the drawer; an entry opens its section; setUser stores the session. */
    @Test
    fun s5DrawerWithUserAndMenu() {
        val me = state.addUser("Вера", "F", 27)
        start()
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lock())
        val user = server.userJson(me.id)
        bridge(activity).setUser(user)
        bridge(activity).setMenu("""[{"title":"Главная"},{"title":"Знакомства","count":3},{"title":"Сообщения"}]""")
        bridge(activity).setView(1)
        idle()
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lock())
        assertEquals("Вера", view<TextView>(R.id.menu_user_nick).text.toString())
        val menu = view<ViewGroup>(R.id.drawer_menu)
        assertEquals(listOf("Главная", "Знакомства  3", "Сообщения"),
            (0 until menu.childCount).map { (menu.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf(false, true, false), (0 until menu.childCount).map { menu.getChildAt(it).isActivated })
        menu.getChildAt(1).performClick()
        assertEquals("javascript:bb.load('/api/meets');", page())
        view<View>(R.id.menu_user_settings_button).performClick()
        assertEquals("javascript:bb.load('/api/settings');", page())
        assertEquals(JSONObject(user).getString("jwt"), AppModule.provideSharedPreferences(activity).getString("JWT", null))
        assertEquals(me.id, App.getInstance().sessionProvider.requiredUserId())
    }

    /** S6: the page's confirm dialog runs the chosen button's action in the page. */
    @Test
    fun s6ConfirmDialog() {
        start()
        bridge(activity).showConfirmDialog("""{"title":"Удалить фото?","buttons":[{"title":"Да","action":"bb.photo.remove(3)"},""" +
            """{"title":"Нет","action":"bb.cancel()"}]}""")
        idle()
        val dialog = dialog()
        assertEquals("Удалить фото?", message(dialog))
        assertEquals("Нет", dialog.getButton(BUTTON_NEGATIVE).text.toString())
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("javascript:bb.photo.remove(3)", page())
        assertFalse(dialog.isShowing)
    }

    /** S7: a simple toast is the system's; a complex one shows over the page, hides after its time, and opens payment. */
    @Test
    fun s7SimpleAndComplexToasts() {
        start()
        bridge(activity).makeToast("""{"type":"simple","message":"Сохранено"}""")
        idle()
        assertEquals("Сохранено", ShadowToast.getTextOfLatestToast())
        val toast = view<TextView>(R.id.complex_toast)
        bridge(activity).makeToast("""{"type":"complex","message":"Станьте VIP","hideTime":3000}""")
        idle()
        assertTrue(toast.isShown)
        assertEquals("Станьте VIP", toast.text.toString())
        later(3_000)
        assertFalse(toast.isShown)
        bridge(activity).makeToast("""{"type":"complex","message":"Станьте VIP","hideTime":3000}""")
        idle()
        toast.performClick()
        assertFalse(toast.isShown)
        assertEquals("javascript:bb.load('/api/paid');", page())
    }

    /** S8: loadUrl opens the browser (valid URLs only); viewUrl opens the in-app viewer, which back closes. */
    @Test
    fun s8ExternalLinkAndUrlViewer() {
        start()
        shadowOf(activity).clearNextStartedActivities() // the start's notification permission request
        bridge(activity).loadUrl("not a url")
        bridge(activity).loadUrl("https://example.org/help")
        idle()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.org/help", browser.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)

        bridge(activity).viewUrl("https://example.org/rules")
        idle()
        val viewer = tagged(URL_VIEWER_FRAGMENT_TAG)!!
        assertTrue(viewer.isVisible)
        assertEquals("https://example.org/rules",
            shadowOf(viewer.requireView().requireViewById<WebView>(R.id.url_viewer_web_view)).lastLoadedUrl)
        val backs = backs()
        activity.onBackPressed()
        idle()
        assertNull(tagged(URL_VIEWER_FRAGMENT_TAG))
        assertEquals(backs, backs())
    }

    /** S9: the page's closeApp asks; "No" stays, "Yes" leaves. */
    @Test
    fun s9ExitOnRequest() {
        start()
        bridge(activity).closeApp()
        idle()
        assertEquals(activity.getString(R.string.want_exit), message(dialog()))
        dialog().getButton(BUTTON_NEGATIVE).performClick()
        assertFalse(activity.isFinishing)
        bridge(activity).closeApp()
        idle()
        dialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    /** S10: back closes the drawer, then pops the open chat (the page goes back with it), then is the page's back. */
    @Test
    fun s10BackAcrossNativeAndWebStacks() {
        val me = signIn()
        val him = state.addUser("Олег", "M", 30)
        drawer().openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        // the back went to the drawer, which slides shut (Robolectric draws no frames: step the slide as one would)
        later(600)
        drawer().computeScroll()
        idle()
        assertFalse(drawer().isDrawerOpen(GravityCompat.START))
        assertEquals(0, backs())

        bridge(activity).showChat(chatJson(me, him))
        waitUntil(what = "chat") { chat()?.view != null }
        activity.onBackPressed()
        idle()
        assertNull(chat())
        assertEquals(1, backs())
        activity.onBackPressed()
        assertEquals(2, backs())
    }

    /** S11: the loader follows the page's calls and its loads; redraw lays the screen out again; pong is taken. */
    @Test
    fun s11LoaderRedrawAndPong() {
        start()
        val loader = view<View>(R.id.loader)
        bridge(activity).showLoader()
        idle()
        assertTrue(loader.isShown)
        bridge(activity).hideLoader()
        idle()
        assertFalse(loader.isShown)
        val web = webView(activity)
        shadowOf(web).webViewClient.onPageStarted(web, server.apiUrl(), null)
        assertTrue(loader.isShown)
        shadowOf(web).webViewClient.onPageFinished(web, server.apiUrl())
        assertFalse(loader.isShown)

        bridge(activity).jsPong()
        idle()
        // the idle runs the layout pass that redraw asks for, so the pass itself is counted
        var layouts = 0
        drawer().addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> layouts++ }
        bridge(activity).redraw()
        idle()
        assertEquals(1, layouts)
    }

    /** S12: the page's getDeviceInfo reports this device for the user to the site. */
    @Test
    fun s12DeviceInfo() {
        val me = signIn()
        bridge(activity).getDeviceInfo("""{"userId":${me.id},"secret":"${me.secret}"}""")
        waitUntil(what = "device info") { state.deviceInfo[me.id] != null }
        val info = state.deviceInfo[me.id]!!
        assertEquals("android", info["os"])
        assertEquals("35", info["version"])
        assertTrue(info["model"]!!.isNotEmpty())
        assertTrue(info["deviceId"]!!.matches(Regex("[0-9a-f]{40}")))
    }

    /** S13: connectivity changes reach the page. */
    @Test
    fun s13NetworkStatusToThePage() {
        start()
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        val network = activity.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals("javascript:bb.setNetworkAvailable(false);", page())
        connectivity.setActiveNetworkInfo(network)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals("javascript:bb.setNetworkAvailable(true);", page())
    }

    /** S14: the page's logout ends the session: the drawer locks, the stored session is gone. */
    @Test
    fun s14BridgeLogout() {
        signIn()
        drawer().openDrawer(GravityCompat.START, false)
        val prefs = AppModule.provideSharedPreferences(activity)
        assertTrue(prefs.contains("JWT"))
        bridge(activity).logout()
        idle()
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lock())
        assertFalse(prefs.contains("JWT"))
        assertNull(App.getInstance().sessionProvider.requiredUserId())
    }

    /** S16: the page's live events reach the app's event flows; chat refreshes with no chat open change nothing. */
    @Test
    fun s16LiveEventsFromThePage() {
        signIn()
        val events = App.getInstance().eventsService
        val typing = mutableListOf<Int>()
        val rows = mutableListOf<Int>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { events.updateTyping.collect { typing += it } }
        scope.launch { events.updateMessenger.collect { rows += it } }
        val requests = server.requests.size
        bridge(activity).websocketEvent("""{"action":"typing","who":7}""")
        bridge(activity).websocketEvent("""{"action":"newMessage","conversation":"8","who":8}""")
        bridge(activity).websocketEvent("not an event")
        bridge(activity).refreshMsgList(8)
        bridge(activity).userWriting(8)
        idle()
        scope.cancel()
        assertEquals(listOf(7), typing)
        assertEquals(listOf(8), rows)
        assertEquals(requests, server.requests.size)
        assertNull(chat())
    }

    // ---- the rules the jobs rest on

    /** Back closes what lies on top first: editor, URL viewer, photo slider, then the chat, then the page's back. */
    @Test
    fun backClosesTheTopmostScreenFirst() {
        val me = signIn()
        val him = state.addUser("Олег", "M", 30)
        val photo = state.addPhoto(me.id, false)
        val src = state.url(photo, "big")
        bridge(activity).showChat(chatJson(me, him))
        bridge(activity).showPhotos("""[{"src":"$src","current":true,"claim":false,"imageId":"${photo.id}","photoSecret":"${photo.secret}"}]""")
        bridge(activity).viewUrl("https://example.org/rules")
        bridge(activity).editPhoto("""{"id":${photo.id},"userId":${me.id},"secret":"${me.secret}","src":"$src","x":0,"y":0}""")
        waitUntil(what = "all open") { chat() != null && tagged(PHOTO_SLIDER_FRAGMENT_TAG) != null && tagged(PHOTO_EDITOR_FRAGMENT_TAG) != null }
        fun open() = listOf(PHOTO_EDITOR_FRAGMENT_TAG, URL_VIEWER_FRAGMENT_TAG, PHOTO_SLIDER_FRAGMENT_TAG)
            .map { tagged(it) != null } + (chat() != null)
        for (left in 3 downTo 0) {
            activity.onBackPressed()
            idle()
            assertEquals(List(4 - left) { false } + List(left) { true }, open())
        }
        assertEquals(1, backs())
        activity.onBackPressed()
        assertEquals(2, backs())
    }

    /** At start a deep link wins over a notification's URL; a notification's path opens on the site; other schemes are ignored. */
    @Test
    fun startUrlRules() {
        fun firstPage(intent: Intent): String {
            start(intent).pause().stop().destroy()
            return loads().last { !it.startsWith("javascript:") }
        }
        assertEquals(site + "guests", firstPage(Intent(Intent.ACTION_VIEW, Uri.parse(site + "guests")).putExtra("url", "/api/paid")))
        assertEquals(server.apiUrl() + "paid", firstPage(Intent().putExtra("url", "/api/paid")))
        assertEquals(server.apiUrl(), firstPage(Intent(Intent.ACTION_VIEW, Uri.parse("ftp://android.datingsite.example/api/paid"))))
    }

    /** The retry handler: one retry per error code until 12 s have passed; failed parts of a page are ignored. */
    @Test
    fun retryLimits() {
        start()
        val url = server.apiUrl()
        fail(url + "app.js", ERROR_HOST_LOOKUP, mainFrame = false)
        fail(url + "photo.jpg", ERROR_HOST_LOOKUP)
        assertEquals("javascript:bb.setAppMode(1)", page())
        fail(url, ERROR_HOST_LOOKUP)
        fail(url, ERROR_TIMEOUT)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        fail(url, ERROR_TIMEOUT)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // 13 s later each code may retry once more
        val client = shadowOf(webView(activity)).webViewClient
        val handler = field(client, "retryHandler").get(client)
        (field(handler, "errorRetryMap").get(handler) as Map<*, *>).values.forEach {
            field(it!!, "lastRetryTime").run { setLong(it, getLong(it) - 13_000) }
        }
        fail(url, ERROR_TIMEOUT)
        fail(url, ERROR_HOST_LOOKUP)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        later(4_000)
        assertEquals(url, page())
    }
}
