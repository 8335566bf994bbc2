/*
 * Checks the own-profile screen of the Compose host: signIn supplies the user, launchHost opens
 * the MyProfile route, and the tests reach the editor and my photos through the Change buttons by
 * their order. The first test checks that a toggle flipped in the editor survives reopening it.
 * The second saves the editor through Back, fails once with the stub down, then checks the stored
 * user and the details shown.
 */
package ru.renvatra.reload.myProfile

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest
import ru.renvatra.stub.SiteState

/** My profile (N6), opened by its route: the session's user with its profile, the editor and my photos. */
class MyProfileTest : ComposeHostTest() {

    @Test
    fun myProfileShowsTheUserAndOpensTheEditorAndMyPhotos() {
        // Set before the launch, so the profile shows this height.
        signIn().height = "180"
        launchHost(AppPath.MyProfile)
        waitText("Основное")
        compose.onNodeWithText("Москва").assertExists()
        compose.onNodeWithText("180").assertExists()
        // Change buttons are picked by their order on the screen.
        compose.onAllNodesWithText("Change")[1].performScrollTo().performClick()
        waitText("Edit profile")
        compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        waitText("Основное")
        compose.onAllNodesWithText("Change")[0].performScrollTo().performClick()
        // The toggle flipped earlier is still on, so the edit was kept.
        compose.onAllNodes(isToggleable())[1].assertIsOn()
        compose.onNodeWithContentDescription("Back").performClick()
        waitText("Основное")
        // The last Change opens my photos, which are empty for a fresh user.
        compose.onAllNodesWithText("Change").onLast().performScrollTo().performClick()
        waitText("Здесь пока нет фотографий")
    }

    /** N6: the birthday, whom I look for and a purpose set in the editor are kept on the site and shown in my details; a failed save keeps the editor open. */
    @Test
    fun editedProfileIsKeptOnTheSite() {
        val me = signIn()
        launchHost(AppPath.MyProfile)
        waitText("Основное")
        compose.onAllNodesWithText("Change")[1].performScrollTo().performClick()
        waitText("Edit profile")
        compose.onNodeWithText("no date").performClick()
        // Accepts the picker's initial date, which the test later expects to give age 18.
        compose.onNodeWithText("Ok").performClick()
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick() // a man
        compose.onAllNodes(isToggleable())[2].performScrollTo().performClick() // flirting
        // Saving on Back fails while the site is down, so the editor stays open.
        state.unavailable = true
        try {
            compose.onNodeWithContentDescription("Back").performClick()
            waitUntil(what = "the error") { ShadowToast.getTextOfLatestToast() == "Сайт на обслуживании, попробуйте позже" }
            compose.onNodeWithText("Edit profile").assertExists()
        } finally {
            state.unavailable = false
        }
        // With the site back, Back saves and returns to the details.
        compose.onNodeWithContentDescription("Back").performClick()
        waitText("Флирт")
        // The stored purposes hold only the value of the flirting toggle, next to the age and the
        // gender looked for.
        assertEquals(Triple(18, "M", setOf(1)), Triple(SiteState.age(me), me.lookFor, me.purposes))
        compose.onNodeWithText("Ищу мужчину").assertExists()
        compose.onNodeWithText("18").assertExists()
    }
}
