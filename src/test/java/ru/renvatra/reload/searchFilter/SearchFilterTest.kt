/*
 * Seeds four women who differ in town, objective or age, and opens the filter from the search
 * screen. It chooses country, region, city and objective through pick(), then lowers the age
 * slider's upper end. After Back, the search must show exactly one avatar, the one profile that
 * matches every choice.
 */
package ru.renvatra.reload.searchFilter

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Test
import ru.renvatra.reload.ComposeHostTest

/** The search filter (N5): what is chosen in it is what the search asks for after Done. */
class SearchFilterTest : ComposeHostTest() {

    /**
     * Scrolls the row into view before clicking, since the filter scrolls, then waits for the
     * option list to show before choosing.
     */
    private fun pick(label: String, option: String) {
        compose.onNodeWithText(label).performScrollTo().performClick()
        waitText(option)
        compose.onNodeWithText(option).performClick()
    }

    @Test
    fun doneSearchesWithTheChosenPlaceAgesAndObjective() {
        signIn()
        fun woman(town: Int, purpose: Int, age: Int = 25) =
            state.addUser("Ольга", "F", age).also { it.town = town; it.purposes = sortedSetOf(purpose) }
        woman(5001, 3)
        woman(5001, 1)
        woman(5000, 3)
        woman(5001, 3, 50)
        launchHost()
        compose.onNodeWithContentDescription("Search filter").performClick()
        pick("Select country", "Беларусь")
        pick("Select region", "Минская область")
        pick("Select city", "Борисов")
        pick("Select objective", "Serious relationship")
        // The second node with a SetProgress action is set to 40, which the label below confirms
        // as ages 18 to 40, leaving out the 50-year-old.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[1].performScrollTo()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(40f) }
        compose.onNodeWithText("Age since 18 til 40").assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        waitText("Search")
        compose.waitUntil(15_000) { avatars() == 1 }
    }
}
