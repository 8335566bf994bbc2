/*
 * Launches the Compose host straight at the Subscriptions route and checks that its VIP status
 * text and a Back button appear.
 */
package ru.renvatra.reload.purchases

import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Test
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest

/** Subscriptions (N7), opened by its route. */
class SubscriptionsTest : ComposeHostTest() {

    @Test
    fun subscriptionsRouteShowsVipStatus() {
        launchHost(AppPath.Subscriptions)
        waitText("VIP status")
        compose.onNodeWithContentDescription("Back").assertExists()
    }
}
