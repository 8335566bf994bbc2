package ru.renvatra.reload.chats

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.ComposeHostTest

/** The same chat list under the Compose route Chats, where no native chat screen exists. */
class ChatsRouteTest : ComposeHostTest() {

    @Test
    fun chatsRouteListsChatsAndTapKeepsTheList() {
        val me = signIn()
        state.addMessage(state.addUser("Собеседник", "M", 30).id, me.id, "Привет")
        launchHost(AppPath.Chats)
        waitText("Собеседник")
        compose.onNodeWithText("Собеседник").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Привет").assertExists()
    }
}
