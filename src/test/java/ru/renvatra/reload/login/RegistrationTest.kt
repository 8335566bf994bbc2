/*
 * Walks the registration steps of the Compose host from the Intro route: toLocationStep fills
 * name, gender and birthday, and the tests then work the country, region and city pickers. The
 * sign-up step checks the email and both passwords before enabling Next. The maintenance flag on
 * the stub makes a sign-up or a list fetch fail, after which the same step is retried.
 */
package ru.renvatra.reload.login

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest

/** Registration (N3): the steps from the Intro route, the location pickers and the sign-up. */
class RegistrationTest : ComposeHostTest() {

    /**
     * Requiring a click action picks the button among nodes reading "Next".
     */
    private val next get() = compose.onNode(hasText("Next") and hasClickAction())

    private fun click(text: String) {
        waitText(text)
        compose.onNodeWithText(text).performClick()
    }

    /**
     * Opens a picker by the label it shows now, then chooses the option.
     */
    private fun pick(label: String, option: String) {
        click(label)
        click(option)
    }

    /** Intro → name and gender → birthday (typed into the date picker) → the location step. */
    private fun toLocationStep(name: String, gender: String) {
        launchHost(AppPath.Intro)
        click("Registration")
        compose.onNodeWithText("Enter your name").performTextInput(name)
        click(gender)
        next.performClick()
        click("DD.MM.YYYY")
        // Switches the date picker to text input; the description is matched by substring.
        compose.onNodeWithContentDescription("text input mode", substring = true).performClick()
        // The digits are day, month and year, shown afterwards as 01.01.2000.
        compose.onNode(hasSetTextAction()).performTextReplacement("01012000")
        click("OK")
        waitText("01.01.2000")
        next.performClick()
        waitText("Select country")
    }

    @Test
    fun registrationSignsUpAndOpensChats() {
        toLocationStep("Мария", "Woman")
        pick("Select country", "Россия")
        pick("Select region", "Санкт-Петербург и область")
        pick("Select city", "Гатчина")
        next.performClick()
        waitText("Enter your email")
        val email = compose.onNodeWithText("Enter your email")
        val password = compose.onNodeWithText("Enter new password")
        val retyped = compose.onNodeWithText("Retype password")
        // The email is incomplete, so Next stays disabled.
        email.performTextInput("maria@")
        password.performTextInput("secretpass1")
        retyped.performTextInput("secretpass1")
        next.assertIsNotEnabled()
        // The retyped password, typed within the second, leaves the new one's check to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        password.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        email.performTextInput("example.test")
        next.assertIsNotEnabled() // no capital letter, no symbol
        password.performTextClearance()
        password.performTextInput("Secret#Pass1")
        next.assertIsNotEnabled() // retyped differs
        retyped.performTextClearance()
        retyped.performTextInput("Secret#Pass1")
        // The sign-up is refused with the maintenance toast and the step stays.
        state.unavailable = true
        try {
            next.assertIsEnabled().performClick()
            waitUntil(what = "the error toast") { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Сайт на обслуживании, попробуйте позже" }
        } finally {
            state.unavailable = false
        }
        next.assertIsEnabled().performClick()
        waitText("Гости")
        val user = state.byEmail("maria@example.test")
        // The stub stores the chosen city as a number in town, compared here with name, gender and
        // birthday.
        assertEquals(listOf("Мария", "F", 4801, LocalDate.of(2000, 1, 1)), listOf(user.nick, user.gender, user.town, user.birth))
        // The stored token maps to the new user in the stub's sessions.
        assertEquals(user.id, state.sessions[prefs.getString("JWT", null)])
        waitUntil(what = "the user row") { db.userDao().item()?.id == user.id }
    }

    @Test
    fun anotherCountryClearsRegionAndCityAndAFailedListOffersRetry() {
        toLocationStep("Анна", "Woman")
        pick("Select country", "Россия")
        pick("Select region", "Москва и Московская область")
        pick("Select city", "Химки")
        // Opens the country picker through its current label and chooses another country.
        pick("Россия", "Беларусь")
        waitText("Select region")
        // Both region and city fall back to their placeholders.
        compose.onNodeWithText("Select city").assertExists()
        next.assertIsNotEnabled()
        state.unavailable = true
        try {
            click("Select region")
            // With the site down, the region list fails and shows the maintenance text.
            waitText("Сайт на обслуживании, попробуйте позже")
        } finally {
            state.unavailable = false
        }
        // Retry fetches the list again now that the site is up.
        click("Retry")
        click("Минская область")
        pick("Select city", "Борисов")
        next.assertIsEnabled()
    }
}
