/*
 * Drives the Compose chat screen end to end under Robolectric: each test seeds the stub site's
 * state with users, messages, photos or modes, opens the chat through the page bridge, then acts
 * on Compose semantics nodes and checks both the screen and what the server stored. The helpers
 * share one activity per test and the server state, whose lock the server answers under, so
 * openChat and sending hold that lock to make the app's requests wait at chosen moments. All
 * waiting goes through until, which advances the main looper by 20 ms and lets Compose idle before
 * each check. Because of this, waitText, waitGone, waitStatus and click all poll a settled screen.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.PhotosViewFragment
import ru.renvatra.reload.R
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.chat.photos.ChatPhotosFragment
import ru.renvatra.reload.profile.ProfileFragment
import ru.renvatra.stub.SiteState

/** The Compose conversation, opened by the page's showChat with newChat. */
class ConversationTest : SiteTest() {
    /**
     * This rule launches no activity of its own; launchMain supplies it, and the rule only reaches
     * the Compose nodes inside it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every use reads the server's current state object.
     */
    private val state get() = server.state
    /**
     * Set by the first openChat or by the test itself; JUnit builds a new test instance per test,
     * so each test starts with it unset.
     */
    private lateinit var activity: MainActivity

    /**
     * The page signs the user in, then opens the Compose chat with the partner. The server holds its
     * answers (see [sending]) until the list's load states tell its first page is read from Room:
     * the messages the first fetch stores meanwhile would be missed and never show.
     */
    private fun openChat(me: SiteState.User, partner: SiteState.User) {
        // A second openChat in the same test reuses the launched activity and its signed-in user
        // and only opens another chat.
        if (!::activity.isInitialized) {
            activity = launchMain()
            bridge(activity).setUser(server.userJson(me.id))
        }
        // Everything up to the first page read runs inside the lock; leaving the block lets the
        // held answers go out.
        synchronized(state) {
            // The JSON carries the signed-in user's id and secret, the partner's id as corrId, the
            // session token from state.session and newChat true.
            bridge(activity).showChat("""{"userId":${me.id},"secret":"${me.secret}","corrId":${partner.id},"jwt":"${state.session(me.id)}","newChat":true}""")
            // Waits until the matching JetChatFragment is resumed, so its viewModel exists for the
            // next lines.
            until("chat with ${partner.id}") { chat()?.userId() == partner.id && chat()!!.isResumed }
            val model = chat()!!.viewModel
            // Its event handler does nothing: the presenter is used only to watch load states, not
            // to render items.
            val list = object : PagingDataPresenter<UiModel>() { override suspend fun presentPagingDataEvent(event: PagingDataEvent<UiModel>) {} }
            // Collects the first PagingData the pager emits in the view model's scope; the job is
            // cancelled as soon as the refresh state is known.
            val job = model.viewModelScope.launch { list.collectFrom(model.pager.first()) }
            // The flow's value is null before any load state arrives, so the safe calls count that
            // as not yet loaded.
            until("first page read") { list.loadStateFlow.value?.source?.refresh is LoadState.NotLoading }
            job.cancel()
        }
    }

    /** Waits for [done] while the main looper runs and Compose draws its frames. */
    private fun until(what: String, done: () -> Boolean) = waitUntil(30, what) {
        // the looper's clock follows the wall clock, so delayed work (debounce, delays) comes due
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The looper advance can post recompositions; waiting for idle lets them finish, so done
        // sees the current frame.
        compose.waitForIdle()
        done()
    }

    /**
     * The chat is hosted one level down, in a top-level fragment's child manager; null when no
     * chat is attached, which closed relies on.
     */
    private fun chat(): JetChatFragment? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<JetChatFragment>().firstOrNull()

    /**
     * Unlike single-node assertions, fetching all matches does not throw on zero, so this check
     * can run inside until; without substring the whole text must match.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun waitText(text: String, substring: Boolean = false) = until("\"$text\"") { shown(text, substring) }

    private fun waitGone(text: String) = until("\"$text\" gone") { !shown(text) }

    /**
     * Waiting first keeps the click from failing on a node that is not composed yet;
     * onNodeWithText then needs exactly one match.
     */
    private fun click(text: String) {
        waitText(text)
        compose.onNodeWithText(text).performClick()
    }

    /**
     * expectValue needs the description list to equal exactly this one entry.
     */
    private fun clickDescription(description: String) {
        until(description) {
            compose.onAllNodes(SemanticsMatcher.expectValue(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription, listOf(description)))
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription(description).performClick()
    }

    private fun type(text: String) {
        // onNode fails unless exactly one node takes text input, so the screen must show a single
        // field.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        clickDescription("Отправить")
    }

    /** The bubble of a photo message: long-pressable, with no words of its own. */
    private val photoBubble = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        .and(hasSetTextAction().not()).and(hasText("привет", substring = true).not())

    /** The bubble of a message with its send status, as the status icon tells it. */
    private fun waitStatus(text: String, status: String) =
        until("\"$text\" $status") { compose.onAllNodes(hasText(text).and(hasContentDescription(status))).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Does [act] while the server holds its answers (it answers under the state's lock), as a real
     * network would, until [text]'s row shows it is being sent: Room 2.8's paging source misses a
     * change that lands while its first page loads, so an instant answer could leave a stale row.
     */
    private fun sending(text: String, act: () -> Unit) = synchronized(state) {
        // act runs while the server cannot answer, and the wait for the sending status happens
        // before the lock is released.
        act()
        waitStatus(text, "Отправляется")
    }

    private fun closed() = chat() == null

    /**
     * The last URL loaded into the WebView; page calls show up as javascript: URLs, which the
     * tests compare whole.
     */
    private fun lastScript() = shadowOf(webView(activity)).lastLoadedUrl

    /** The page tells of a new message from [partner]. */
    private fun newMessageFrom(partner: SiteState.User) =
        bridge(activity).websocketEvent("""{"action":"newMessage","conversation":"${partner.id}","who":${partner.id}}""")

    /**
     * When no photo is given, each call adds a fresh photo of the owner and wraps its id and
     * secret in the stored image text.
     */
    private fun photoText(owner: SiteState.User, to: SiteState.User, photo: SiteState.Photo = state.addPhoto(owner.id, true)) =
        state.storedText(owner.id, to.id, "%%image ${photo.id} ${photo.secret} %%")

    /**
     * Uses the system zone, the same one the first test uses to work out which day the newest
     * message falls on.
     */
    private fun epoch(time: LocalDateTime) = time.atZone(ZoneId.systemDefault()).toEpochSecond()

    @Test
    fun opensWithTitleDayHeadersAndPagesOlderMessagesFromEitherSide() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        val oldDay = LocalDate.now().minusDays(10)
        // 30 older messages, all the partner's: the older page is anchored on the oldest date of either side
        for (i in 1..30) state.addMessage(anna.id, me.id, "msg $i", epoch(oldDay.atTime(12, i)))
        val now = SiteState.now()
        // Even i are sent by the user and odd i by the partner, dated from now-30 (i=31) to now-1
        // (i=60), all after the older day.
        for (i in 31..60) state.addMessage(if (i % 2 == 0) me.id else anna.id, if (i % 2 == 0) anna.id else me.id, "msg $i", now - 61 + i)
        openChat(me, anna)
        waitText("Анна, 25")
        waitText("msg 60")
        // The newest message is dated now-1; if that second fell yesterday, the header reads
        // "Вчера" instead of "Сегодня".
        val newest = java.time.Instant.ofEpochSecond(now - 1).atZone(ZoneId.systemDefault()).toLocalDate()
        val newestDay = if (newest == LocalDate.now()) "Сегодня" else "Вчера"
        var newestDayShown = false
        // The oldest messages are not on the first page the chat loads.
        assertFalse(shown("msg 10"))
        until("older page") {
            // The newest day's header scrolls away during the swipes, so it is recorded at any
            // step it shows.
            newestDayShown = newestDayShown || shown(newestDay)
            // a slow swipe moves one screen, no fling past the day header
            compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown(durationMillis = 1000) }
            // The loop ends once the oldest message shows, which needs the older page to have
            // loaded.
            shown("msg 1")
        }
        assertTrue(newestDayShown)
        // The expected header is the day and the full Russian month name; near a new year the day
        // ten back falls in the previous year, so ", year" is appended.
        val month = oldDay.month.getDisplayName(TextStyle.FULL, Locale("ru"))
        assertTrue(shown("${oldDay.dayOfMonth} $month" + if (oldDay.year == LocalDate.now().year) "" else ", ${oldDay.year}"))
    }

    /** Opened while the site is down, the chat shows the error and its retry; a failed catch-up keeps the chat. */
    @Test
    fun failedOpenShowsTheErrorAndRetriesAndAFailedCatchUpKeepsTheChat() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        // The activity is launched and signed in while the site is up; openChat then skips its own
        // launch.
        activity = launchMain()
        bridge(activity).setUser(server.userJson(me.id))
        state.unavailable = true
        try {
            openChat(me, anna)
            click("OK") // the maintenance popup
            // With the site down the chat shows this retry in place of its messages.
            waitText("Загрузить ещё")
        } finally {
            state.unavailable = false
        }
        click("Загрузить ещё")
        waitText("привет")

        state.unavailable = true
        try {
            state.addMessage(anna.id, me.id, "ты где?")
            // Only requests made after this point are checked below.
            val from = server.requests.size
            newMessageFrom(anna)
            // Each logged request starts with its method and path, so this spots the catch-up
            // fetch the event started.
            until("refused catch-up") { server.requests.drop(from).any { it.startsWith("GET messenger/messages ") } }
            val end = System.currentTimeMillis() + 1000
            // A wall-clock second of looper time lets the refused answer be processed before the
            // screen is checked.
            until("the refusal taken") { System.currentTimeMillis() > end }
            // The refusal leaves the loaded message on screen and does not show the new one.
            assertTrue(shown("привет") && !shown("ты где?"))
        } finally {
            state.unavailable = false
        }
        // the chat still takes its events
        newMessageFrom(anna)
        waitText("ты где?")
    }

    /** A new line shows at the bottom of a long chat; scrolled up, a received line leaves the list where it is. */
    @Test
    fun newLinesShowAtTheBottomOfALongChat() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        val now = SiteState.now()
        // Lines are dated from now-99 (i=1) to now-60 (i=40), so a later line sorts after them.
        for (i in 1..40) state.addMessage(anna.id, me.id, "строка $i", now - 100 + i)
        openChat(me, anna)
        waitText("строка 40")
        // assertIsDisplayed throws when the node is missing or off screen; runCatching turns that
        // into a boolean.
        fun displayed(text: String) = runCatching { compose.onNodeWithText(text).assertIsDisplayed() }.isSuccess
        fun received(text: String) {
            state.addMessage(anna.id, me.id, text)
            newMessageFrom(anna)
        }
        sending("моя строка") { type("моя строка") }
        // After its own send the list sits at the bottom, so the new line is on screen.
        assertTrue(displayed("моя строка"))
        received("ответ")
        waitText("ответ")
        assertTrue(displayed("ответ"))

        // Swipes move the list toward older lines until the answer leaves the screen.
        until("scrolled up") {
            compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
            !displayed("ответ")
        }
        received("ещё ответ")
        waitText("1") // the unread badge
        // The list stays where it was scrolled, so the received line is off screen.
        assertFalse(displayed("ещё ответ"))
    }

    @Test
    fun reopenedCachedChatFetchesOnlyWhatCameAfterItsNewestMessage() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        openChat(me, anna)
        waitText("привет")
        // Closing the chat leaves its messages in the local cache.
        clickDescription("Back")
        until("chat closed") { closed() }
        // Added only after the chat closed, so only the catch-up on reopening can bring it.
        state.addMessage(anna.id, me.id, "ты тут?")
        openChat(me, anna)
        waitText("ты тут?")
        // One row for the greeting shows that reopening did not add the cached message a second
        // time.
        assertEquals(1, compose.onAllNodesWithText("привет").fetchSemanticsNodes().size)
    }

    @Test
    fun sendsTextAndFetchesTheMessagesMissedBeforeIt() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        openChat(me, anna)
        waitText("привет")
        sending("как дела?") { type("как дела?") }
        // Waits until the server has stored the message.
        until("sent") { state.messages(me.id, anna.id).any { it.text == "как дела?" } }
        // Start of the send button's throttle, which the second send waits out.
        val sent = System.currentTimeMillis()
        waitStatus("как дела?", "Доставлено")
        compose.onNodeWithText("как дела?").assertIsDisplayed()
        // The input field is emptied after a send; its editable text is read straight from the
        // semantics config.
        assertEquals("", compose.onNode(hasSetTextAction()).fetchSemanticsNode().config[androidx.compose.ui.semantics.SemanticsProperties.EditableText].text)
        // the partner wrote meanwhile, with no event: the send answers with another previous message
        state.addMessage(anna.id, me.id, "хорошо, а ты?")
        until("the send button's throttle to pass") { System.currentTimeMillis() - sent > 1000 }
        sending("отлично") { type("отлично") }
        // the send is answered; the answer reaches the app only when the test runs the main looper
        val end = System.currentTimeMillis() + 10_000
        // Sleeping rather than calling until keeps the main looper still, so the app cannot yet
        // handle the answer while the server stores the message.
        while (state.messages(me.id, anna.id).none { it.text == "отлично" } && System.currentTimeMillis() < end) Thread.sleep(10)
        synchronized(state) { waitGone("отлично") } // the pending row is dropped; the gap's fetch waits
        waitText("хорошо, а ты?")
        // The server's last message is the one sent, and its row shows again after the gap's
        // fetch.
        assertTrue(state.messages(me.id, anna.id).last().text == "отлично" && shown("отлично"))
    }

    @Test
    fun failedMessageIsResentOnTap() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        openChat(me, anna)
        waitText("привет")
        // The send fails while the site is down, so the server keeps nothing.
        state.unavailable = true
        try {
            sending("ещё раз") { type("ещё раз") }
            click("OK") // the maintenance popup
        } finally {
            state.unavailable = false
        }
        waitStatus("ещё раз", "Не отправлено")
        assertTrue(state.messages(me.id, anna.id).none { it.text == "ещё раз" })
        // A tap on the failed bubble sends it again.
        sending("ещё раз") { compose.onNodeWithText("ещё раз").performClick() }
        waitStatus("ещё раз", "Доставлено")
        // One copy on the server and one row on screen: the resend neither doubled the message nor
        // kept the failed row.
        assertEquals(1, state.messages(me.id, anna.id).count { it.text == "ещё раз" })
        assertEquals(1, compose.onAllNodesWithText("ещё раз").fetchSemanticsNodes().size)
    }

    @Test
    fun thirdTextWithoutAnswerShowsTheLimitPopupAndSendsNothing() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        // Two messages from the user and none from the partner, which the next text would exceed.
        state.addMessage(me.id, anna.id, "привет")
        state.addMessage(me.id, anna.id, "ау")
        openChat(me, anna)
        waitText("ау")
        // Not wrapped in sending, since no sending row is expected.
        type("ответь")
        waitText("Нельзя отправить больше двух сообщений подряд, пока Анна не ответит")
        // The server still holds exactly the two messages.
        assertEquals(2, state.messages(me.id, anna.id).size)
    }

    @Test
    fun sendsAPhotoPickedInTheChatGallery() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        val photo = state.addPhoto(me.id, true)
        openChat(me, anna)
        // The gallery opens as a fragment in the activity's top-level manager, where gallery looks
        // for it.
        clickDescription("Фото")
        val gallery = { activity.supportFragmentManager.fragments.filterIsInstance<ChatPhotosFragment>().firstOrNull() }
        val view = { id: Int -> gallery()?.view?.findViewById<android.view.View>(id) }
        // The gallery is built from Views, so it is checked through findViewById and isShown
        // rather than Compose nodes.
        until("loaded photo") { view(R.id.photo_item)?.isShown == true }
        // Clicking is repeated until the send button shows, in case an early click lands before
        // the item can be selected.
        until("selected photo") {
            view(R.id.photo_item)!!.performClick()
            view(R.id.send_photo_button)?.isShown == true
        }
        view(R.id.send_photo_button)!!.performClick()
        // The stored photo text holds "id=" and the photo id followed by "&"; the "&" keeps photo
        // 1 from matching photo 12.
        until("photo sent") { state.messages(me.id, anna.id).any { it.from == me.id && it.text.contains("id=${photo.id}&") } }
        // Sending closes the gallery.
        assertTrue(gallery() == null)
        until("photo row") { compose.onAllNodes(photoBubble).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun tapOnAPhotoOpensItFullSizeOrTellsItWasRemoved() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(me.id, anna.id, "привет")
        val photo = state.addPhoto(anna.id, true)
        state.addMessage(anna.id, me.id, photoText(anna, me, photo))
        openChat(me, anna)
        until("photo row") { compose.onAllNodes(photoBubble).fetchSemanticsNodes().isNotEmpty() }
        // onNode needs the photo bubble to be the only match.
        compose.onNode(photoBubble).performClick()
        val slider = { activity.supportFragmentManager.fragments.any { it is PhotosViewFragment } }
        until("slider") { slider() }
        activity.supportFragmentManager.popBackStack()
        until("slider closed") { !slider() }
        // With the photo gone from the server, the next tap shows a toast instead of opening the
        // slider.
        state.photos.remove(photo.id)
        compose.onNode(photoBubble).performClick()
        until("toast") { ShadowToast.getTextOfLatestToast() == "Фото было удалено" }
        assertFalse(slider())
    }

    @Test
    fun deletesAPhotoMessageThenTheChat() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        state.addMessage(me.id, anna.id, photoText(me, anna))
        openChat(me, anna)
        until("photo row") { compose.onAllNodes(photoBubble).fetchSemanticsNodes().isNotEmpty() }
        // A long press opens the message menu with the delete item.
        compose.onNode(photoBubble).performTouchInput { longClick() }
        click("Удалить")
        waitText("Фото было удалено")
        // The server keeps a marker text in place of the deleted photo message.
        assertEquals("<photoDeleted>", state.messages(me.id, anna.id).last().text)
        clickDescription("Меню")
        click("Удалить переписку")
        // Confirms the delete in the dialog.
        click("Да")
        until("chat closed") { closed() }
        // The conversation is no longer visible to the user.
        assertTrue(state.visible(me.id, anna.id).isEmpty())
    }

    @Test
    fun typingPresenceReadMarksNewMessagesAndDeletion() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.setOnline(anna.id, true)
        // The returned message's date is sent back below as the read date.
        val sent = state.addMessage(me.id, anna.id, "привет")
        openChat(me, anna)
        waitStatus("привет", "Доставлено")
        waitText("онлайн")
        val bridge = bridge(activity)
        bridge.websocketEvent("""{"action":"typing","who":${anna.id}}""")
        waitText("печатает…")
        // The typing line goes away by itself as the looper advances.
        waitGone("печатает…")
        compose.onNode(hasSetTextAction()).performTextInput("п")
        // Typing one letter makes the app report typing, which the stub records under the pair's
        // key.
        until("writing sent") { state.typing.containsKey(SiteState.pair(me.id, anna.id)) }
        // The read date equals the sent message's date, so that message becomes read.
        bridge.websocketEvent("""{"action":"read","who":${anna.id},"readDate":${sent.date}}""")
        waitStatus("привет", "Прочитано")
        state.addMessage(anna.id, me.id, "и тебе привет")
        newMessageFrom(anna)
        waitText("и тебе привет")
        // The partner deleting the conversation closes the chat.
        bridge.websocketEvent("""{"action":"iDeleted","who":${anna.id}}""")
        until("chat closed") { closed() }
    }

    @Test
    fun favouriteReportBlockAndUnblock() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        openChat(me, anna)
        clickDescription("Меню")
        click("Добавить в избранное")
        until("favourite") { state.isFavourite(me.id, anna.id) }
        clickDescription("Меню")
        // The menu item now offers removal, as the user is in favourites.
        waitText("Удалить из избранного")
        click("Пожаловаться")
        click("Да")
        until("report toast") { ShadowToast.getTextOfLatestToast() == "Жалоба отправлена" }
        // The stub records the report under the pair's key.
        assertTrue(state.reports.contains(SiteState.pair(me.id, anna.id)))
        clickDescription("Меню")
        click("Заблокировать")
        click("Да")
        // Blocking closes the chat.
        until("chat closed") { closed() }
        assertTrue(state.isBlocked(me.id, anna.id))
        // Reopened in the same activity, the chat shows the blocked banner.
        openChat(me, anna)
        waitText("Вы заблокировали этого пользователя")
        clickDescription("Меню")
        click("Разблокировать")
        waitGone("Вы заблокировали этого пользователя")
        assertFalse(state.isBlocked(me.id, anna.id))
    }

    @Test
    fun giftModeSendsAGiftThroughThePage() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.setMode(me.id, anna.id, "gift")
        openChat(me, anna)
        waitText("Чтобы начать общение с Анна, отправьте подарок")
        click("Отправить подарок")
        click("10.0")
        // The whole script the page is asked to run is compared, partner id included.
        until("gift script") { lastScript() == "javascript:bb.sendGift(${anna.id},4)" }
    }

    @Test
    fun popularModeOpensThePaywall() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        // Set on the stub's user object directly before the chat opens.
        anna.popular = true
        openChat(me, anna)
        waitText("Популярный пользователь")
        click("Всё равно написать")
        // The paywall goes through the page with a script naming the partner and the reason.
        until("paywall script") { lastScript() == "javascript:bb.loadUrlFromMsg(${anna.id},'/api/paid/vip?reason=popular')" }
    }

    @Test
    fun modesChooseTheirBannerOrHint() {
        val me = state.addUser("Иван", "M", 30)
        // Each call adds a new user with the same name, sets the mode or state, and opens that
        // user's chat in the same activity.
        fun partner(mode: String?, setUp: (SiteState.User) -> Unit = {}): SiteState.User {
            val user = state.addUser("Ольга", "F", 28)
            if (mode != null) state.setMode(me.id, user.id, mode)
            setUp(user)
            openChat(me, user)
            return user
        }
        partner("filter")
        waitText("Ольга ограничила круг общения. Отправьте подарок, чтобы начать общение")
        assertTrue(shown("Отправить подарок"))
        partner("wantTalk")
        waitText("Ольга хочет с вами пообщаться! Напишите первое сообщение")
        // In this mode the input field is shown.
        assertTrue(compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty())
        partner("limitVip")
        waitText("Лимит новых знакомств на сегодня исчерпан. Чтобы написать Ольга, подключите VIP")
        assertFalse(shown("Всё равно написать"))
        // In this mode there is neither the button to write anyway nor an input field.
        assertTrue(compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty())
        // Votes both ways give the mutual hint.
        partner(null) { state.vote(me.id, it.id); state.vote(it.id, me.id) }
        waitText("Ольга тоже отметила вас. Напишите ей первым!")
        // The partner blocking the user gives a banner with no age in the title.
        partner(null) { state.block(it.id, me.id, true) }
        waitText("Пользователь ограничил круг общения")
        assertTrue(shown("Ольга")) // the title without age
        partner(null) { it.status = "deleted" }
        waitText("Анкета удалена")
        partner("system")
        waitText("Это служба поддержки")
    }

    @Test
    fun avatarOpensThePartnersProfile() {
        val me = state.addUser("Иван", "M", 30)
        val anna = state.addUser("Анна", "F", 25)
        state.addMessage(anna.id, me.id, "привет")
        openChat(me, anna)
        waitText("Анна, 25")
        // a tap on the avatar at the start of the title
        compose.onNodeWithText("Анна, 25").performTouchInput { click(Offset(20.dp.toPx(), centerY)) }
        until("profile") {
            // The profile opens in a child fragment manager, and its userId must be the partner's.
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .any { it is ProfileFragment && it.userId() == anna.id }
        }
    }
}
