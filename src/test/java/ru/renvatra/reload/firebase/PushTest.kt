package ru.renvatra.reload.firebase

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.SiteTest

/** Push (P1–P3) as Android calls the services, and the page's notifications and sounds (P4). */
class PushTest : SiteTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Everything MainFragment told its WebView, in order (it logs each load). */
    private fun loads() = ShadowLog.getLogsForTag("🟣").map { it.msg }
        .filter { it.startsWith("load url ") }.map { it.removePrefix("load url ") }

    private fun push(vararg data: Pair<String, String>) {
        val bundle = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        Robolectric.buildService(RenvatraFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundle))
    }

    private fun resolves(action: String, category: String? = null, pkg: String) =
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(action).apply { category?.let { addCategory(it) } },
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })

    @Test
    fun pushInBackgroundShowsNotificationThatOpensItsUrl() {
        resolves(Intent.ACTION_MAIN, Intent.CATEGORY_HOME, "com.android.launcher3")
        resolves("android.intent.action.BADGE_COUNT_UPDATE", pkg = "com.android.launcher3")
        val me = server.state.addUser("Pusha", "F", 25)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().stop()
        push("nid" to "n1", "title" to "Новое сообщение", "subtitle" to "Привет", "url" to "/api/paid",
            "id" to me.id.toString(), "secret" to me.secret, "newEventsCnt" to "3")
        waitUntil(what = "notification") { notifications.size == 1 && server.state.alive[me.id] == 1 }
        println("BROADCASTS " + shadowOf(app).broadcastIntents.map { it.action + " " + it.extras })
        val tap = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals("/api/paid", tap.getStringExtra("url"))
        main.newIntent(tap).start().resume()
        assertEquals("javascript:bb.load('/api/paid');", loads().last { it.contains("load") })
    }

    @Test
    fun probeSound() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        bridge(main.get()).playSound("message")
        waitUntil { true }
        println("LOGS " + ShadowLog.getLogs().filter { it.tag?.contains("ing") == true || it.msg?.contains("ound") == true }.map { it.tag + ":" + it.msg })
    }
}
