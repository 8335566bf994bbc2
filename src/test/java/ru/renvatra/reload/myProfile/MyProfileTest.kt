package ru.renvatra.reload.myProfile

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Test
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest

/** My profile (N6), opened by its route: the session's user with its profile, the editor and my photos. */
class MyProfileTest : ComposeHostTest() {

    @Test
    fun myProfileShowsTheUserAndOpensTheEditorAndMyPhotos() {
        signIn().height = "180"
        launchHost(AppPath.MyProfile)
        waitText("Основное")
        compose.onNodeWithText("Москва").assertExists()
        compose.onNodeWithText("180").assertExists()
        compose.onAllNodesWithText("Change")[1].performScrollTo().performClick()
        waitText("Edit profile")
        compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        waitText("Основное")
        compose.onAllNodesWithText("Change")[0].performScrollTo().performClick()
        compose.onAllNodes(isToggleable())[1].assertIsOn()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onAllNodesWithText("Change").onLast().performScrollTo().performClick()
        waitText("Здесь пока нет фотографий")
    }
}
