/*
 * Checks the login flow of the Compose host: openLogin starts at the Intro route, taps the login
 * button to show the form and fills both fields. The tests then expect either the stored session
 * and the user's local row, or a wrong pair that keeps the form open and stores no session.
 */
package ru.renvatra.reload.login

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest

/** Intro and login (N2): from the Intro route to Chats with the session stored. */
class LoginTest : ComposeHostTest() {

    /**
     * Requiring a click action leaves out any plain text reading "Login".
     */
    private val loginButton get() = compose.onNode(hasText("Login") and hasClickAction())

    private fun openLogin(email: String, password: String) {
        launchHost(AppPath.Intro)
        loginButton.performClick()
        waitText("Email")
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Password").performTextInput(password)
    }

    @Test
    fun loginStoresTheSessionAndOpensChats() {
        val me = state.addUser("ivan@example.test", "Secret#Pass1", "Иван", "M", 30)
        openLogin("ivan@example.test", "Secret#Pass1")
        loginButton.performClick()
        waitText("Гости")
        // The token stored in prefs must map to the user's id in the stub's sessions.
        assertEquals(me.id, state.sessions[prefs.getString("JWT", null)])
        // The user row reaches Room after the screen changes, so it is awaited.
        waitUntil(what = "the user row") { db.userDao().item()?.id == me.id }
    }

    @Test
    fun loginNeedsBothFieldsAndAWrongPairStays() {
        state.addUser("olga@example.test", "Secret#Pass1", "Ольга", "F", 30)
        launchHost(AppPath.Intro)
        loginButton.performClick()
        waitText("Email")
        // The button stays disabled until both fields hold text.
        loginButton.assertIsNotEnabled()
        compose.onNodeWithText("Email").performTextInput("olga@example.test")
        loginButton.assertIsNotEnabled()
        compose.onNodeWithText("Password").performTextInput("wrong")
        loginButton.assertIsEnabled().performClick()
        // Idling inside the wait lets the answer arrive and the toast show; the limit is 15_000
        // ms.
        compose.waitUntil(15_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Неверный e-mail или пароль" }
        loginButton.assertIsEnabled()
        // A refused login stores no token.
        assertEquals(null, prefs.getString("JWT", null))
    }
}
