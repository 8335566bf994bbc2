/*
 * Opens settings from the my-profile route and walks through its sub-screens. open() clicks a menu
 * row and waits for Compose to go idle, and back() returns to the menu. The first test checks the
 * e-mail field's error while typing and that a notification switch stays on after reopening. It
 * also checks that log out removes the stored JWT and the user row and lands on registration. The
 * second test drives the password form through weak, mismatched and wrong-old-password states to a
 * saved change, read from the server user's password.
 */
package ru.renvatra.reload.settings

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest
import ru.renvatra.reload.ComposeMainActivity

/** Settings (N4), reached from my profile: its menu, e-mail, notifications, password and log out. */
class SettingsTest : ComposeHostTest() {

    private fun openSettings(): ComposeMainActivity {
        val activity = launchHost(AppPath.MyProfile)
        compose.onNodeWithContentDescription("Settings").performClick()
        // Log out is shown only once the settings menu is up, so its text marks the menu as ready;
        // the activity is returned for the final back-press check.
        waitText("Log out")
        return activity
    }

    private fun open(row: String) {
        compose.onNodeWithText(row).performClick()
        compose.waitForIdle()
    }

    private fun back() = compose.onNodeWithContentDescription("Back").performClick()

    @Test
    fun settingsKeepTheirValuesAndLogOutEndsTheSession() {
        signIn()
        val activity = openSettings()
        open("E-Mail")
        val email = compose.onNode(hasSetTextAction())
        // Text input appends, so the field first holds a partial address, which sets the Error
        // semantics. The second input completes it, and the error clears.
        email.performTextInput("ivan@")
        email.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        email.performTextInput("example.test")
        email.assert(SemanticsMatcher.keyNotDefined(SemanticsProperties.Error))
        back()
        open("Notifications")
        // The second toggleable node is switched; reopening the screen below shows it still on, so
        // the choice was kept.
        compose.onAllNodes(isToggleable())[1].performClick()
        back()
        open("Notifications")
        compose.onAllNodes(isToggleable())[1].assertIsOn()
        back()
        open("Log out")
        waitText("Registration")
        // The JWT is gone at once, while the user row is removed later and is therefore polled.
        assertFalse(prefs.contains("JWT"))
        waitUntil(what = "no user row") { db.userDao().item() == null }
        activity.onBackPressedDispatcher.onBackPressed()
        // Back on the registration screen finishes the activity instead of returning to settings.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun changePasswordNeedsAStrongMatchingPasswordAndTheOldOne() {
        // The password is set on the server's user, so the old-password check and the final
        // assertion both read it there.
        val me = signIn().apply { password = "Old#Pass123" }
        openSettings()
        open("Password")
        val update = compose.onNodeWithText("Update")
        val password = compose.onNodeWithText("Enter new password")
        val confirm = compose.onNodeWithText("Confirm new password")
        password.performTextInput("short")
        compose.onNodeWithText("Must contain at least 10 characters").assertExists()
        confirm.performTextInput("other")
        compose.onNodeWithText("Passwords do not match").assertExists()
        // The password is too short and the confirmation differs, so Update stays disabled.
        update.assertIsNotEnabled()
        password.performTextClearance()
        password.performTextInput("Secret#Pass1")
        compose.onNodeWithText("You have a secure password").assertExists()
        // The new password is strong but not yet matched, so Update is still disabled.
        update.assertIsNotEnabled()
        confirm.performTextClearance()
        confirm.performTextInput("Secret#Pass1")
        update.performScrollTo().assertIsEnabled().performClick()
        // Update without an old password makes two nodes with this text appear, which is taken as
        // the form asking for it.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Enter old password").fetchSemanticsNodes().size == 2 }
        compose.mainClock.advanceTimeBy(5_000) // the snackbar's time
        val old = compose.onNodeWithContentDescription("SettingsPassword")
        old.performTextInput("Wrong#Pass1")
        update.performScrollTo().performClick()
        waitText("Неверный старый пароль")
        // A wrong old password leaves the server's password unchanged.
        assertEquals("Old#Pass123", me.password)
        compose.mainClock.advanceTimeBy(5_000)
        old.performTextClearance()
        old.performTextInput("Old#Pass123")
        update.performScrollTo().performClick()
        waitText("Your password was updated, nice!")
        assertEquals("Secret#Pass1", me.password)
        compose.mainClock.advanceTimeBy(5_000)
        waitText("Log out")
    }
}
