/*
 * Drives the messenger screen inside MainActivity the way the web page does. Each test first seeds
 * the test server's state with users, messages, votes and visits. It then calls setUser and
 * showMessenger or showGuests on the bridge and waits for the chats_fragment child to resume.
 * Nodes are found by their text, and the list and the carousel are told apart by their scroll
 * axis. Every wait polls through until, so Compose frames run between checks. Page events are
 * replayed through websocketEvent, and slices of server.requests taken from a remembered index
 * show which pages were fetched.
 */
package ru.renvatra.reload.chats

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.jetChat.JetChatFragment
import ru.renvatra.reload.networking.AppModule
import ru.renvatra.reload.profile.ProfileFragment
import ru.renvatra.stub.SiteState

/** The messenger as the page opens it: setUser, then showMessenger / showGuests through the bridge. */
@Config(qualifiers = "w360dp-h780dp")
class MessengerTest : SiteTest() {

    /**
     * The rule launches no activity; it finds the Compose content of whatever activity launchMain
     * starts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every access reads server.state anew rather than a value captured when the
     * class is built.
     */
    private val state get() = server.state

    /** Chat partners are men like the session user, so the carousel (women) never repeats their names. */
    private fun user(nick: String, gender: String = "M") = state.addUser(nick, gender, 30)

    /**
     * Sets the session user before asking for a screen. Even with guests = true, the wait is on
     * chats_fragment being resumed.
     */
    private fun open(me: Int, guests: Boolean = false): MainActivity {
        val activity = launchMain()
        bridge(activity).setUser(server.userJson(me))
        if (guests) bridge(activity).showGuests("{}") else bridge(activity).showMessenger("{}")
        until(what = "chat list") { child(activity, "chats_fragment")?.isResumed == true }
        return activity
    }

    /**
     * Returns null while main_fragment or the tagged child is absent, so callers can poll it.
     */
    private fun child(activity: MainActivity, tag: String) = activity.supportFragmentManager
        .findFragmentByTag("main_fragment")?.childFragmentManager?.findFragmentByTag(tag)

    /** Waits as SiteTest does, letting Compose run its frames and animations meanwhile. */
    private fun until(what: String, done: () -> Boolean) = waitUntil(what = what) {
        // Letting Compose go idle first means done() looks at the tree after pending
        // recompositions and animations.
        compose.waitForIdle()
        done()
    }

    /**
     * fetchSemanticsNodes returns an empty list instead of throwing, so the check can be polled.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitText(text: String) = until(what = text) { shown(text) }

    private fun waitGone(text: String) = until(what = "$text gone") { !shown(text) }

    /**
     * Each matcher must match exactly one node for onNode: the vertical one is the chat list and
     * the horizontal one is the sympathy carousel.
     */
    private val list = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    private val carousel = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)

    private fun scrollTo(text: String, on: SemanticsMatcher = list) {
        // Throws if no loaded item has the text; scrollUntil catches that and retries until later
        // pages arrive.
        compose.onNode(on).performScrollToNode(hasText(text))
    }

    /** Scrolls to a row of a page that is still on its way. */
    private fun scrollUntil(text: String, on: SemanticsMatcher = list) =
        until(what = text) { runCatching { scrollTo(text, on) }.isSuccess }

    /**
     * The error text shown while state.unavailable is set.
     */
    private val unavailable = "Сайт на обслуживании, попробуйте позже"

    /** Closes the error popups (the message may also stand in the list's error placeholder). */
    private fun dismissPopups() = until(what = "popups closed") {
        // Taps the first "OK" each round and ends once none is left, so stacked popups close one
        // per poll.
        shown("OK").also { if (it) compose.onAllNodesWithText("OK")[0].performClick() }.not()
    }

    /** API requests the stand-in answered since [from] for [path] (e.g. "GET messenger/list"). */
    private fun requests(path: String, from: Int = 0) =
        server.requests.drop(from).filter { it.startsWith("$path ") }

    /** Swipes the row open and taps its action: 0 report, 1 delete, 2 favourite. */
    private fun rowAction(nick: String, index: Int) {
        // The left swipe reveals the row's buttons, which are matched as Button-role siblings of
        // the nick's text and picked by index in tree order.
        compose.onNodeWithText(nick).performTouchInput { swipeLeft() }
        compose.onAllNodes(hasParent(hasAnyChild(hasText(nick))) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[index]
            .performClick()
    }

    /** [count] partners "<prefix> 1…count" who wrote to [me], the first one last (newest first in the list). */
    private fun partners(me: Int, prefix: String, count: Int) = (1..count).map { i ->
        user("$prefix $i").also { state.addMessage(it.id, me, "Сообщение $i", SiteState.now() - i * 60L) }
    }

    @Test
    fun showMessengerListsChats() {
        val me = user("Иван")
        val anton = user("Антон")
        // addMessage takes the sender first, so this is one unread chat for Иван, matching the
        // counters (1,0).
        state.addMessage(anton.id, me.id, "Привет!")
        val activity = open(me.id)
        waitText("Антон")
        compose.onNodeWithText("Привет!").assertExists()
        compose.onNodeWithText("Гости").assertExists()
        // the page's menu shows the same counters: one chat unread, no guests
        until(what = "counters") { webView(activity).url == "javascript:bb.setCounters(1,0)" }
    }

    @Test
    fun filterSheetSendsChosenFilter() {
        val me = user("Олег")
        val online = user("Онлайнов")
        val unread = user("Непрочитанный")
        val favourite = user("Избранный")
        // Each partner fits exactly one filter. Онлайнов and Избранный only got messages from
        // Олег, so only Непрочитанный has unread mail.
        state.addMessage(me.id, online.id, "1")
        state.addMessage(unread.id, me.id, "2")
        state.addMessage(me.id, favourite.id, "3")
        state.setOnline(online.id, true)
        state.favourite(me.id, favourite.id, true)
        open(me.id)
        waitText("Избранный")
        val expected = listOf(Triple("Онлайн", "onlyOnline", online), Triple("Непрочитанные", "onlyWithNewMess", unread),
            Triple("Избранные", "onlyFavorits", favourite))
        for ((filter, value, only) in expected) {
            // Remembers the request count so only the requests caused by this filter choice are
            // compared.
            val from = server.requests.size
            compose.onNodeWithContentDescription("Фильтр").performClick()
            compose.onNodeWithText(filter).performClick()
            // Done when the filter's own partner is the only one of the three still shown.
            until(what = filter) { listOf(online, unread, favourite).all { shown(it.nick) == (it == only) } }
            // Each filter choice costs exactly one list request, and that request is for page 1.
            assertEquals(listOf("GET messenger/list {filter=$value, page=1}"), requests("GET messenger/list", from))
        }
    }

    @Test
    fun scrollingLoadsNextPagesUpToTheLastAndPullRefreshes() {
        val me = user("Пётр")
        // Rows 1 to 20 arrive without waiting, while 21 to 25 need page 2. Page 2 is fetched once
        // and page 3 never, because 25 rows end the list.
        partners(me.id, "Собеседник", 25)
        val from = server.requests.size
        open(me.id)
        waitText("Собеседник 1")
        scrollTo("Собеседник 20")
        scrollUntil("Собеседник 25")
        compose.waitForIdle()
        assertEquals(1, requests("GET messenger/list", from).count { "page=2" in it })
        assertTrue(requests("GET messenger/list", from).none { "page=3" in it })

        val newest = user("Новенький")
        state.addMessage(newest.id, me.id, "Я первый")
        // Back at the top, a swipe down from 30% of the height pulls to refresh, and only a reload
        // can bring in Новенький, the newest chat.
        compose.onNode(list).performScrollToIndex(0)
        compose.onNode(list).performTouchInput { swipeDown(startY = height * 0.3f) }
        waitText("Новенький")
    }

    @Test
    fun failedPagesShowTheirErrors() {
        val me = user("Семён")
        partners(me.id, "Друг", 25)
        // With the site down, page 1 fails, showing popups and the "Повторить" placeholder whose
        // tap retries it.
        state.unavailable = true
        open(me.id)
        waitText("Повторить")
        dismissPopups()
        state.unavailable = false
        compose.onNodeWithText("Повторить").performClick()
        waitText("Друг 1")

        // Scrolling to Друг 20 asks for page 2, which fails with the maintenance message.
        state.unavailable = true
        scrollTo("Друг 20")
        waitText(unavailable)
        dismissPopups()
        state.unavailable = false
        // After that failure, scrolling away and back makes no new list request on its own.
        val from = server.requests.size
        scrollTo("Друг 1")
        scrollTo("Друг 20")
        compose.waitForIdle()
        assertTrue(requests("GET messenger/list", from).isEmpty())
    }

    @Test
    fun tappingRowOpensItsChat() {
        val me = user("Глеб")
        val boris = user("Борис")
        state.addMessage(boris.id, me.id, "Раз")
        state.addMessage(boris.id, me.id, "Два")
        val activity = open(me.id)
        // Two unread messages from Борис give "+2", which must disappear once his chat is open.
        waitText("+2")
        compose.onNodeWithText("Борис").performClick()
        // The cast is nullable, so the wait simply goes on until the chat fragment exists and
        // shows Борис.
        until(what = "chat") { (child(activity, "chat_fragment") as JetChatFragment?)?.userId() == boris.id }
        waitGone("+2")
    }

    @Test
    fun rowActionsReportDeleteAndFavourite() {
        val me = user("Денис")
        val (reported, deleted, liked) = listOf("Жалобный", "Удаляемый", "Любимый").map { user(it) }
        for (other in listOf(reported, deleted, liked)) state.addMessage(other.id, me.id, "Привет")
        open(me.id)
        waitText("Любимый")

        rowAction("Жалобный", 0)
        // A report first asks for confirmation with "Да" and then confirms with a popup. The test
        // server records it as the pair (me, reported).
        compose.onNodeWithText("Да").performClick()
        waitText("Жалоба отправлена")
        until(what = "report") { SiteState.pair(me.id, reported.id) in state.reports }
        compose.onNodeWithText("OK").performClick()

        rowAction("Удаляемый", 1)
        waitGone("Удаляемый")
        // Deleting also empties the conversation on the server as Денис sees it.
        assertTrue(state.visible(me.id, deleted.id).isEmpty())

        rowAction("Любимый", 2)
        until(what = "favourite") { state.isFavourite(me.id, liked.id) }
    }

    @Test
    fun showGuestsPagesGuestsAndOpensThem() {
        val me = user("Хозяин")
        // 22 guests. The last one turns invisible and visits again, and is then listed as
        // "Невидимка" instead of its nick.
        val guests = (1..22).map { i -> user("Гость $i").also { state.visit(it.id, me.id) } }
        val hidden = guests.last().apply { invisible = true }
        state.visit(hidden.id, me.id)
        val from = server.requests.size
        val activity = open(me.id, guests = true)
        waitText("Невидимка")
        scrollTo("Гость 3")
        // Гость 1 needs the second page, and no third page is asked for.
        scrollUntil("Гость 1")
        assertTrue(requests("GET guests/list", from).none { "page=3" in it })

        compose.onNodeWithText("Гость 2").performClick()
        // guests[1] is "Гость 2".
        until(what = "profile") { (child(activity, "profile_fragment") as ProfileFragment?)?.userId() == guests[1].id }
        // Back pops the profile, and the guests list is still there to scroll.
        activity.onBackPressed()
        until(what = "back to guests") { child(activity, "profile_fragment") == null }
        scrollTo("Невидимка")
        compose.onNodeWithText("Невидимка").performClick()
        // An invisible guest opens a page URL in the WebView instead of a profile.
        until(what = "invisible guests") { webView(activity).url!!.contains("/api/guests/invisible") }
    }

    @Test
    fun sympathyCarouselPagesAndLeadsNonVipToPaywall() {
        val me = user("Влад")
        (1..22).forEach { i -> state.vote(state.addUser("Поклонница $i", "F", 25).id, me.id) }
        val from = server.requests.size
        val activity = open(me.id)
        waitText("Вы им нравитесь")
        scrollTo("Поклонница 3", carousel)
        scrollUntil("Поклонница 1", carousel)
        assertTrue(requests("GET meets/list", from).none { "page=3" in it })
        compose.onNodeWithText("Поклонница 1").performClick()
        // Влад is not VIP, so tapping a fan loads the paid VIP page.
        until(what = "paywall") { webView(activity).url!!.contains("/api/paid/vip") }
    }

    @Test
    fun suggestionsLeadToProfile() {
        val me = state.addUser("Зоя", "F", 25)
        val activity = open(me.id)
        waitText("Вам могут понравиться")
        // The expected suggestion is the first active man in state.users that Зоя has not voted
        // for, so this depends on that map's iteration order.
        val first = state.users.values.first { it.gender == "M" && it.status == "active" && !state.voted(me.id, it.id) }
        // Takes the first match because the nick can appear in more than one node.
        compose.onAllNodesWithText(first.nick)[0].performClick()
        until(what = "profile") { (child(activity, "profile_fragment") as ProfileFragment?)?.userId() == first.id }
    }

    @Test
    fun pageEventsUpdateRows() {
        val me = user("Егор")
        val typist = user("Печатник")
        val gone = user("Ушедший")
        state.addMessage(typist.id, me.id, "Старое", SiteState.now() - 60)
        state.addMessage(gone.id, me.id, "Пока")
        val activity = open(me.id)
        waitText("Ушедший")
        val bridge = bridge(activity)

        bridge.websocketEvent("""{"action":"typing","who":${typist.id}}""")
        waitText("печатает…")
        // Moves the main looper's clock 6 seconds on, so the typing mark must expire within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        waitGone("печатает…")

        val newcomer = user("Новичок")
        state.addMessage(newcomer.id, me.id, "Свежее")
        // The event only names the chat, so the new text must come from a refetch of the state.
        bridge.websocketEvent("""{"action":"newMessage","conversation":"${newcomer.id}","who":${newcomer.id}}""")
        waitText("Свежее")

        // The server forgets the conversation before the event, so a refetch also lacks it.
        state.clear(me.id, gone.id)
        bridge.websocketEvent("""{"action":"iDeleted","who":${gone.id}}""")
        waitGone("Ушедший")

        val fan = state.addUser("Тайная", "F", 25)
        state.vote(fan.id, me.id)
        bridge.websocketEvent("""{"action":"sympathy","userId":${me.id},"who":${fan.id},"msg":"","image":"","nick":"Тайная","age":25,"whenWasStatus":1}""")
        waitText("Вы им нравитесь")

        // the draft the conversation screen keeps for the chat
        AppModule.provideSharedPreferences(activity).edit().putString("draft${typist.id}", "недописанное").apply()
        // No bridge event is sent here; the row picks up the draft from the preference change
        // alone.
        waitText("Черновик: недописанное")
    }

    /** A read leaves the chat where it stands and clears its badge; only a new message puts a chat first. */
    @Test
    fun readKeepsTheOrderAndNewMessageLeads() {
        val me = user("Олег")
        val (first, second, third) = partners(me.id, "Друг", 3)
        // The first partners' messages are at now−60, −120 and −180. The second partner's extra
        // messages land at now−114…−112, still older than the first's, so the order holds and the
        // second partner's badge reads "+4".
        for (i in 1..3) state.addMessage(second.id, me.id, "Ещё $i", SiteState.now() - 115 + i)
        val activity = open(me.id)
        waitText("+4") // the second chat's badge (the tab counts 3 chats)
        // Orders the three chats by their vertical position on screen.
        fun order() = listOf(first, second, third).sortedBy { compose.onNodeWithText(it.nick).fetchSemanticsNode().positionInRoot.y }
        assertEquals(listOf(first, second, third), order())

        // The read is saved on the server before iRead arrives, so the refreshed row has no badge.
        state.markRead(me.id, second.id, SiteState.now())
        bridge(activity).websocketEvent("""{"action":"iRead","who":${second.id}}""")
        waitGone("+4")
        assertEquals(listOf(first, second, third), order())

        state.addMessage(third.id, me.id, "Новое")
        bridge(activity).websocketEvent("""{"action":"newMessage","conversation":"${third.id}","who":${third.id}}""")
        waitText("Новое")
        // Only the newest message moves a chat, so the third partner leads.
        assertEquals(listOf(third, first, second), order())
    }
}
