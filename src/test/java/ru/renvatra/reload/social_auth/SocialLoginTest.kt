/*
 * Plays the social sign-in flow for several networks. login() launches the main activity, shows
 * the page's loader and calls the bridge's oauth(network). It then answers the login activity the
 * app started for a result, with a chosen result code and extras. signUp() waits for the single
 * sign-up bb.load and strips its javascript wrapper, so each test compares the query the app
 * built. For Yandex, a local HTTP server answers the profile request, and its address reaches the
 * app through a system property that the After method clears.
 */
package ru.renvatra.reload.social_auth

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.R
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.social_auth.social_networks.ya.YandexSocialNetwork

/**
 * The page's oauth(network) through each network's own path to bb.load of the site's social
 * sign-up. The test plays each login screen's answer (the account it hands back), and Yandex ID's
 * profile answer on this machine; the failures hide the page's loader and load nothing.
 */
class SocialLoginTest : SiteTest() {

    private lateinit var activity: MainActivity
    /**
     * Stays null unless yandexId() ran, so the After method stops a server only when one was
     * started.
     */
    private var yandexId: HttpServer? = null

    @After
    fun stopYandexId() {
        yandexId?.stop(0)
        System.clearProperty(YandexSocialNetwork.YANDEX_URL_PROPERTY)
    }

    /**
     * Only loads of the social sign-up path count; other page loads are ignored.
     */
    private fun signUps() = loads().filter { it.startsWith("javascript:bb.load('/api/signup/social/") }

    private fun loader() = activity.findViewById<View>(R.id.loader)!!

    /** The page shows its loader and asks for [network]; the network's login screen answers [answer]. */
    private fun login(network: String, resultCode: Int = RESULT_OK, answer: Intent.() -> Unit = {}): String {
        activity = launchMain()
        bridge(activity).showLoader()
        bridge(activity).oauth(network)
        // The login screen is started for a result, possibly later, so the test polls until one is
        // pending.
        waitUntil(what = "$network login screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val screen = shadowOf(activity).nextStartedActivityForResult.intent
        // Delivers the chosen result code and extras to the activity as if the login screen had
        // returned them.
        shadowOf(activity).receiveResult(screen, resultCode, Intent().apply(answer))
        // Returns the screen's action, or its component when it has none, so a test can check
        // which screen was launched.
        return screen.action ?: screen.component.toString()
    }

    private fun signUp(): String {
        waitUntil(what = "sign-up page") { signUps().isNotEmpty() }
        // single() fails unless exactly one sign-up load happened; stripping leaves the path, for
        // example "/api/signup/social/google?email=anna%40gmail.example".
        return signUps().single().removePrefix("javascript:bb.load('").removeSuffix("');")
    }

    private fun failed() {
        // A failed sign-in hides the loader; only after that does the test check that nothing was
        // loaded.
        waitUntil(what = "loader hidden") { loader().visibility == View.GONE }
        assertEquals(emptyList<String>(), signUps())
    }

    @Test
    fun vk() {
        assertEquals("com.vk.api.sdk.AUTH", login("vk") {
            putExtra("access_token", "vk-token"); putExtra("user_id", 501L); putExtra("email", "ivan@example.com")
            putExtra("first_name", "Ivan"); putExtra("last_name", "Petrov"); putExtra("sex", 2); putExtra("bdate", "5.3.1990")
            putExtra("photo_400_orig", "https://vk.example/i.jpg")
            putExtra("city", "Moscow"); putExtra("city_id", 1); putExtra("country", "Russia"); putExtra("country_id", 1)
        })
        // Sex 2 becomes gender=M, and "5.3.1990" splits into bday=5, bmonth=3 and byear=1990. The
        // e-mail and photo are percent-encoded; the last name and the ids are not sent.
        assertEquals("/api/signup/social/vk?fname=Ivan&email=ivan%40example.com&gender=M&bday=5&bmonth=3&byear=1990" +
            "&country=Russia&town=Moscow&photo=https%3A%2F%2Fvk.example%2Fi.jpg", signUp())
    }

    @Test
    fun ok() {
        login("ok") {
            putExtra("access_token", "ok-token")
            putExtra("user", """{"uid":"77","name":"olga92","first_name":"Olga","last_name":"K","gender":"female",
                "birthday":"1992-07-15","email":"olga@example.com","location":{"city":"Kazan","countryCode":"RU"}}""")
        }
        // "female" becomes F, and "1992-07-15" is reordered into day 15 and month 07, keeping the
        // leading zero; country is the location's countryCode.
        assertEquals("/api/signup/social/ok?nick=olga92&fname=Olga&email=olga%40example.com&gender=F" +
            "&bday=15&bmonth=07&byear=1992&country=RU&town=Kazan", signUp())
    }

    @Test
    fun mailRu() {
        login("mailru") {
            putExtra("access_token", "mail-token"); putExtra("id", "9"); putExtra("email", "lena@mail.example")
            putExtra("first_name", "Lena"); putExtra("nickname", "lenochka"); putExtra("gender", "f"); putExtra("birthday", "01.02.2000")
        }
        // "f" becomes F, and "01.02.2000" gives day 01, month 02 and year 2000.
        assertEquals("/api/signup/social/mailru?nick=lenochka&fname=Lena&email=lena%40mail.example&gender=F" +
            "&bday=01&bmonth=02&byear=2000", signUp())
    }

    @Test
    fun google() {
        login("google") {
            putExtra("googleSignInAccount", GoogleSignInAccount.zab(
                """{"email":"anna@gmail.example","tokenId":"google-id","expirationTime":"0","grantedScopes":[],"obfuscatedIdentifier":"anna"}"""))
            putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        }
        assertEquals("/api/signup/social/google?email=anna%40gmail.example", signUp())
        // The account's tokenId is kept as the Google network's access token.
        assertEquals("google-id", networks().googleNetwork.accessToken.token)
    }

    /**
     * Reads the bridge's socialAuthController through field(), so the tests can inspect each
     * network's state.
     */
    private fun networks() = bridge(activity).let { field(it, "socialAuthController").get(it) as SocialAuthController }

    /** VK's account without an e-mail, Yandex's token before any login, OK's failed profile request. */
    @Test
    fun networksWithoutTheirData() {
        login("vk") { putExtra("access_token", "vk-token"); putExtra("user_id", 502L); putExtra("first_name", "Oleg") }
        // An account with only a first name gives a query with fname alone.
        assertEquals("/api/signup/social/vk?fname=Oleg", signUp())
        // Before any Yandex login, its token is the empty string.
        assertEquals("", networks().yaSocNet.accessToken.token)
        networks().okNetwork.requestData()
        // OK's profile request fails in this setup, and its error text reaches a toast.
        waitUntil(what = "OK's toast") { ShadowToast.getTextOfLatestToast() == "PARAM_SESSION_EXPIRED" }
    }

    /** Yandex ID on this machine: the profile of the token's owner; any other token is refused. */
    private fun yandexId(token: String) {
        val person = """{"id":"42","first_name":"Pavel","display_name":"pasha","default_email":"pavel@yandex.example",
            "sex":"male","birthday":"1988-11-30","is_avatar_empty":false,"default_avatar_id":"av1"}"""
        // Port 0 on the loopback address lets the system pick a free port, which is read back
        // below.
        yandexId = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/info") { exchange ->
                val mine = exchange.requestHeaders.getFirst("Authorization") == "OAuth $token"
                val body = (if (mine) person else """{"error":"invalid token"}""").toByteArray()
                // Any other token gets a 401 with an error body.
                exchange.sendResponseHeaders(if (mine) 200 else 401, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // The app's Yandex base URL now points at this server's port.
        System.setProperty(YandexSocialNetwork.YANDEX_URL_PROPERTY, "http://127.0.0.1:${yandexId!!.address.port}/")
    }

    @Test
    fun yandex() {
        yandexId("ya-token")
        login("yandex") { putExtra("token", "ya-token"); putExtra("expires_in", 3600L) }
        // The nick comes from display_name and male becomes M. The photo URL is built around
        // default_avatar_id av1.
        assertEquals("/api/signup/social/yandex?nick=pasha&fname=Pavel&email=pavel%40yandex.example&gender=M" +
            "&bday=30&bmonth=11&byear=1988&photo=https%3A%2F%2Favatars.yandex.net%2Fget-yapic%2Fav1%2Fislands-200", signUp())
    }

    /** A sign-in that fails: refused by Yandex ID, cancelled on Mail.ru's screen, refused by VK. */
    @Test
    fun failedSignInsLoadNothing() {
        yandexId("ya-token")
        // This token does not match the server's, so the profile request gets a 401 and the
        // sign-in fails.
        login("yandex") { putExtra("token", "stolen"); putExtra("expires_in", 3600L) }
        failed()
        login("mailru", RESULT_CANCELED)
        failed()
        login("vk", RESULT_CANCELED) { putExtra("error", "access_denied") }
        // VK's cancel with an error puts that error's text in a toast.
        waitUntil(what = "VK's toast") { ShadowToast.getTextOfLatestToast() == "access_denied" }
        assertEquals(emptyList<String>(), signUps())
    }
}
