/*
 * Exercises push and page notifications under Robolectric. Messaging services are built with
 * buildService and called directly, as Android would call them. Posted notifications are read from
 * the shadow NotificationManager, and what reaches the page is read from the javascript URLs in
 * loads(). The activity's lifecycle is driven by hand with pause, stop, newIntent and resume to
 * switch between foreground and background. The product list and payment test checks that, while
 * unpaid, the product list is empty and makePay starts no activity.
 */
package ru.renvatra.reload.firebase

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.rustore.RenvatraRuStoreMessagingService

/** Push (P1–P3) as Android calls the services, the page's notifications and sounds (P4), purchases (P6). */
class PushTest : SiteTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Each pair becomes a string extra of the Bundle that RemoteMessage wraps, and every push gets
     * a freshly created service.
     */
    private fun push(vararg data: Pair<String, String>) {
        val bundle = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        Robolectric.buildService(RenvatraFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundle))
    }

    /**
     * Registers an activity of package pkg, so package manager queries for that intent resolve to
     * it.
     */
    private fun resolves(action: String, category: String? = null, pkg: String) =
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(action).apply { category?.let { addCategory(it) } },
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })

    @Test
    fun pushInBackgroundShowsNotificationThatOpensItsUrl() {
        // Gives the home and badge-count intents a launcher to resolve to.
        resolves(Intent.ACTION_MAIN, Intent.CATEGORY_HOME, "com.android.launcher3")
        resolves("android.intent.action.BADGE_COUNT_UPDATE", pkg = "com.android.launcher3")
        val me = server.state.addUser("Pusha", "F", 25)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Paused and stopped, so the push arrives while the app is in the background.
        main.pause().stop()
        push("nid" to "n1", "title" to "Новое сообщение", "subtitle" to "Привет", "url" to "/api/paid",
            "id" to me.id.toString(), "secret" to me.secret, "newEventsCnt" to "3")
        // Besides the notification, the push's id and secret reach the server, which marks that
        // user alive.
        waitUntil(what = "notification") { notifications.size == 1 && server.state.alive[me.id] == 1 }
        // The PendingIntent's saved intent carries the push's url, which the page loads once the
        // activity resumes with it.
        val tap = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals("/api/paid", tap.getStringExtra("url"))
        main.newIntent(tap).start().resume()
        assertEquals("javascript:bb.load('/api/paid');", loads().last { it.contains("load") })
    }

    @Test
    fun newFcmAndRuStoreTokensAndTheAskedTokenReachThePage() {
        val page = bridge(launchMain())
        // A token from either service is passed on to the page through onTokenRefresh.
        Robolectric.buildService(RenvatraFirebaseMessagingService::class.java).create().get().onNewToken("fcm-1")
        Robolectric.buildService(RenvatraRuStoreMessagingService::class.java).create().get().onNewToken("rustore-1")
        waitUntil(what = "both tokens") { loads().containsAll(listOf(token("fcm-1"), token("rustore-1"))) }
        ShadowLog.clear()
        page.getNotificationToken()
        // No Play services here: the RuStore client's token answers.
        waitUntil(what = "asked token") { loads().any { it.matches(Regex("""javascript:bb\.notifications\.onTokenRefresh\('[0-9a-f-]{36}'\);""")) } }
    }

    @Test
    fun pageNotificationShowsOnlyInBackgroundAndSoundPlaysOnlyInFront() {
        val players = mutableListOf<MediaPlayer>()
        // Gives every shadow player a 500 ms length so it can be prepared and started, and
        // collects each player that is created.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // The ringer is silent on a fresh device; the notification sound plays at the ring volume.
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        // True once any collected player has reached STARTED.
        val started = { players.any { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = bridge(main.get())
        val json = { nid: String, url: String -> """{"nid":"$nid","title":"Лайк","subtitle":"Вам лайк","url":"$url"}""" }
        page.showNotification(json("p1", "/guests"))
        page.playSound("message")
        waitUntil(what = "sound in front") { started() }
        assertTrue(notifications.isEmpty())
        // Forgets the foreground players so started() then only looks at players made in the
        // background.
        players.clear()
        main.pause().stop()
        page.showNotification(json("p2", "/likes"))
        page.playSound("message")
        // A notification leaked in front would be built first, so it would be the one (or one of two) seen.
        waitUntil(what = "notification in background") { notifications.size == 1 }
        assertFalse(started())
        assertEquals("/likes", shadowOf(notifications[0].contentIntent).savedIntent.getStringExtra("url"))
    }

    @Test
    fun productListIsEmptyAndPayStartsNothingWhileUnpaid() {
        val main = launchMain()
        bridge(main).getProductList("""["vip_week"]""")
        waitUntil(what = "product list") { "javascript:bb.setProductList('[]');" in loads() }
        // Drains the activities started so far, so the later check sees only what makePay started.
        while (shadowOf(main).nextStartedActivity != null) Unit
        bridge(main).makePay("""{"orderId":"o-1","item":"vip_week"}""")
        // Gives queued work one round before the check.
        waitUntil { true }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    private fun token(t: String) = "javascript:bb.notifications.onTokenRefresh('$t');"
}
