/*
 * Drives the app's networking layer end to end inside a signed-in session. Each test seeds users,
 * messages, votes or sessions in the server's state. It then calls a repository, NetworkManager or
 * the page bridge, and checks the mapped result, the database rows or the URLs the WebView loads.
 * signIn must run first in each test, because it sets activity and waits for the stored user that
 * later calls and db reads depend on. await and legacy bring suspend and callback calls back to
 * the test thread by polling waitUntil rather than blocking, and result, value and error unwrap
 * the first UseCaseResult a flow emits.
 */
package ru.renvatra.reload.networking

import android.widget.Button
import dagger.hilt.internal.GeneratedComponentManager
import java.lang.reflect.ParameterizedType
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.renvatra.reload.App
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.R
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.database.Converters
import ru.renvatra.reload.io.NetworkManager
import ru.renvatra.reload.jetChat.ConversationMode
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.repositories.MessengerRepository
import ru.renvatra.reload.networking.repositories.SearchRepository
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.extensions.UseCaseResult
import ru.renvatra.stub.SiteState

/**
 * The API layer as the screens call it (repositories, NetworkManager, the page's events) against
 * the stand-in, from the app's start with a user given by the page.
 */
class ApiTest : SiteTest() {

    /**
     * Set only by signIn; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    /**
     * A getter, so every use reads whatever state the server holds at that moment.
     */
    private val state get() = server.state

    /** The app's own singletons (the ones Hilt hands the view models), found by their type. */
    private inline fun <reified T> singleton(): T {
        // Only the generated application implements GeneratedComponentManager, so this cast
        // reaches the Hilt component whose fields hold the providers.
        val component = (App.getInstance() as GeneratedComponentManager<*>).generatedComponent()
        // Takes the first declared field whose generic type has exactly one type argument equal to
        // T, such as a Provider of ApiHelper. If none matches, first throws
        // NoSuchElementException. If several match, the earliest declared one wins.
        val field = component.javaClass.declaredFields.first {
            (it.genericType as? ParameterizedType)?.actualTypeArguments?.singleOrNull() == T::class.java
        }
        // The generated fields are not public, so access must be opened before get.
        field.isAccessible = true
        // The field holds a Provider, so the instance comes from its get(). With T reified, a
        // mismatched object fails here with ClassCastException.
        return (field.get(component) as javax.inject.Provider<*>).get() as T
    }

    /**
     * Lazy, so the component is searched on first use, after the app has started, and once per
     * test instance.
     */
    private val api by lazy { singleton<ApiHelper>() }
    private val db by lazy { singleton<AppDatabase>() }

    /** A new user, signed in as the page does it (setUser with what login answers). */
    private fun signIn(photo: Boolean = false): SiteState.User {
        // The user, and the photo when asked, are put into the state before launchMain, so they
        // exist when the app starts.
        val me = state.addUser("Me", "M", 30)
        if (photo) state.addPhoto(me.id, false)
        activity = launchMain()
        bridge(activity).setUser(server.userJson(me.id))
        // Later repository calls and DAO checks need the stored user, so the test does not go on
        // until the bridge call has written it.
        waitUntil(what = "the user row") { db.userDao().item()?.id == me.id }
        return me
    }

    /** Runs [block] off the main thread while the main looper runs (the client may answer there). */
    private fun <T> await(block: suspend () -> T): T {
        // The scope is not tied to the test, so the block runs on an IO thread independent of the
        // polling below.
        val answer = CoroutineScope(Dispatchers.IO).async { block() }
        // Polling instead of blocking keeps the calling thread free to run waitUntil's loop.
        waitUntil(what = "the answer") { answer.isCompleted }
        // The deferred is already complete, so runBlocking returns at once; an exception thrown by
        // block is rethrown here.
        return runBlocking { answer.await() }
    }

    /**
     * first() takes only the first emission and ignores any later ones.
     */
    private fun <T> Flow<UseCaseResult<T>>.result() = await { first() }
    /**
     * If the flow emitted an Error, this cast throws ClassCastException and the test fails there;
     * error() does the same for Success.
     */
    private fun <T> Flow<UseCaseResult<T>>.value() = (result() as UseCaseResult.Success).value
    private fun <T> Flow<UseCaseResult<T>>.error() = (result() as UseCaseResult.Error).error

    /** A legacy call's answer, as its callback gets it. */
    private fun <T> legacy(call: (Callback<T>) -> Unit): Response<T> {
        // The future carries the callback's outcome to the test thread.
        val answer = CompletableFuture<Response<T>>()
        call(object : Callback<T> {
            override fun onResponse(c: Call<T>, response: Response<T>) { answer.complete(response) }
            // Completing exceptionally makes get() below throw ExecutionException wrapping t.
            override fun onFailure(c: Call<T>, t: Throwable) { answer.completeExceptionally(t) }
        })
        waitUntil(what = "the answer") { answer.isDone }
        // get() runs only after isDone, so it never waits.
        return answer.get()
    }

    @Test
    fun messengerFiltersPagesAndOneRow() {
        val me = signIn()
        // Partner i writes at base + i * 10, so P25 holds the newest message and P1 the oldest.
        val base = SiteState.now() - 100_000
        val partners = (1..25).map { i ->
            state.addUser("P$i", "F", 25).also { state.addMessage(it.id, me.id, "Привет & $i", base + i * 10) }
        }
        // All partners but the first three are marked read, leaving P1 to P3 unread. That gives
        // counters.messages = 3 and the three rows of the onlyWithNewMess filter.
        partners.drop(3).forEach { state.markRead(me.id, it.id, SiteState.now()) }
        state.favourite(me.id, partners[0].id, true)
        val repository = MessengerRepository(api, db)
        val ids = { page: Int, filter: String -> repository.messenger(page, filter).value().items.map { it.id } }

        val first = repository.messenger(1, "all").value()
        assertEquals(25, first.total)
        // Twenty rows per page, newest first: page 1 holds P25 down to P6, and page 2 the
        // remaining five, P5 down to P1.
        assertEquals(partners.reversed().take(20).map { it.id }, first.items.map { it.id })
        // The last message must come back with its ampersand and Cyrillic text as written.
        assertEquals("Привет & 25", first.items[0].lastMsg)
        assertEquals(me.id to me.secret, first.userId to first.secret)
        assertEquals(3, first.counters.messages)
        assertEquals(partners.take(5).reversed().map { it.id }, ids(2, "all"))
        assertEquals(partners.take(3).reversed().map { it.id }, ids(1, "onlyWithNewMess"))
        assertEquals(listOf(partners[0].id), ids(1, "onlyFavorits"))
        // The overload taking a partner id answers with just that partner's row.
        assertEquals(listOf(partners[7].id), repository.messenger(partners[7].id).value().items.map { it.id })

        // me is the state's own user object, so this changes what the server reports for the
        // signed-in user. The last assertion checks that the stored row picks up vip after the
        // guests call.
        me.vip = true
        state.visit(partners[1].id, me.id)
        assertEquals(listOf(partners[1].id), repository.guests(1).value().items.map { it.id })
        assertTrue(db.userDao().item()!!.vip)
    }

    @Test
    fun sympathyTurnsMutualAndVoteErrorsMapToTheirModels() {
        val me = signIn(photo = true)
        val (b, c, d) = listOf("B", "C", "D").map { state.addUser(it, "F", 25) }
        // B has already voted for me, so my vote for B is mutual and returns B's profile, while
        // C's answer has no profile.
        state.vote(b.id, me.id)
        val users = UserRepository(api)

        assertEquals(b.id, users.sendSympathy(b.id).value().profile?.id)
        assertNull(users.sendSympathy(c.id).value().profile)
        // Two votes are already cast, so a limit of 2 refuses D. After vip is set, the absolute
        // limit refuses D instead, and each error carries D's profile.
        state.voteLimit = 2
        try {
            assertEquals(d.id, (users.sendSympathy(d.id).error() as ErrorModel.Http.SympathyLimit).profile.id)
            state.user(me.id).vip = true
            state.voteAbsLimit = 2
            assertEquals(d.id, (users.sendSympathy(d.id).error() as ErrorModel.Http.SympathyAbsLimit).profile.id)
        } finally {
            // The defaults are restored even if an assertion fails, so the photo, profile and
            // login checks below are not refused by a limit.
            state.voteLimit = 20
            state.voteAbsLimit = 100
        }
        // With no photo of my own, the next vote maps to SympathyNoPhoto rather than a limit
        // error.
        state.photos.values.removeIf { it.owner == me.id }
        assertSame(ErrorModel.Http.SympathyNoPhoto, users.sendSympathy(d.id).error())
        d.status = "deleted"
        assertSame(ErrorModel.Http.DeletedOrBlockedProfile, users.getProfile(d.id).error())

        // The account exists with one password, and login tries another, so the site's refusal
        // reaches the caller as Custom with status 422 and the site's text.
        state.addUser("login${me.id}@example.test", "secret1", "L", "F", 25)
        val wrong = users.login("login${me.id}@example.test", "secret2").error() as ErrorModel.Http.Custom
        assertEquals(422 to "Неверный e-mail или пароль", wrong.code to wrong.message)
    }

    @Test
    fun sessionEndLogsOutAndBlockedAccountShowsRealStatus() {
        val me = signIn()
        // The shadow exposes the last URL the WebView loaded, which is how the reaction to each
        // auth failure is observed.
        val web = shadowOf(webView(activity))
        val prefs = AppModule.provideSharedPreferences(activity)

        // A frozen account answers AuthRequired, but the app only reloads the site's /api page and
        // keeps its JWT.
        me.status = "frozen"
        assertSame(ErrorModel.Http.AuthRequired, UserRepository(api).getProfile(me.id).error())
        waitUntil(what = "the site's root") { web.lastLoadedUrl == "javascript:bb.load('/api');" }
        assertTrue(prefs.contains("JWT"))

        me.status = "active"
        // Removing the session named by the stored JWT makes the next call unauthenticated. This
        // time the page is logged out, the JWT is cleared and the user row is deleted.
        state.sessions.remove(prefs.getString("JWT", null))
        assertSame(ErrorModel.Http.AuthRequired, MessengerRepository(api, db).messenger(1, "all").error())
        waitUntil(what = "the page's logout") { web.lastLoadedUrl == "javascript:bb.logout()" }
        assertFalse(prefs.contains("JWT"))
        waitUntil(what = "the user row gone") { db.userDao().item() == null }
    }

    @Test
    fun debugButtonAnswers503WithoutReachingTheSite() {
        val me = signIn()
        val other = state.addUser("O", "F", 25)
        val button = activity.findViewById<Button>(R.id.error_button)!!
        val users = UserRepository(api)

        // The first click turns the 503 mode on and marks the button. The click in finally turns
        // it off even if an assertion fails, so the final report can reach the site.
        button.performClick()
        try {
            assertEquals("503 ✓", button.text)
            val error = users.reportAbuse(other.id).error()
            assertTrue(error is ErrorModel.Http.ServiceUnavailable)
            assertEquals("Сервис временно недоступен", error.message)
            // searchUseCase is suspend and returns a UseCaseResult directly, so it goes through
            // await rather than result().
            val search = await { SearchRepository(api).searchUseCase(0, 0, 0, 0, 18, 100, "all", 1) }
            assertTrue((search as UseCaseResult.Error).error is ErrorModel.Http.ServiceUnavailable)
            // No report was recorded, so the request never reached the site.
            assertFalse(state.reports.contains(SiteState.pair(me.id, other.id)))
        } finally {
            button.performClick()
        }
        assertTrue(users.reportAbuse(other.id).result() is UseCaseResult.Success)
        assertTrue(state.reports.contains(SiteState.pair(me.id, other.id)))
    }

    @Test
    fun messagesSentReadBackAndStoredAsTheConversation() {
        val me = signIn()
        val b = state.addUser("B", "F", 25)
        val base = SiteState.now() - 1000
        (1..25).forEach { state.addMessage(if (it % 2 == 0) me.id else b.id, if (it % 2 == 0) b.id else me.id, "m$it", base + it) }
        val repository = ConversationRepository(api)

        // The HTML is sent and echoed back unchanged. prevMessage and prevDate describe the last
        // message before it, m25 at base + 25.
        val sent = repository.sendMessage(b.id, "<b>hi</b>").value()
        assertEquals("<b>hi</b>" to "m25", sent.message to sent.prevMessage)
        assertEquals(base + 25, sent.prevDate)
        // Asking for 20 from scratch out of 26 messages gives the newest 20: m7 to m25 plus the
        // one just sent, oldest first.
        val newest = await { repository.messagesFromScratch(b.id, 20) }.response
        assertEquals((7..25).map { "m$it" } + "<b>hi</b>", newest.items.map { it.message })
        assertEquals(1 to 26, newest.items.last().from to newest.total)
        // Before the date of m7, only the six older messages remain, fewer than the limit of 20.
        val older = await { repository.messagesBeforeDate(b.id, newest.items[0].date, 20) }.response
        assertEquals((1..6).map { "m$it" }, older.items.map { it.message })
        // Only messages dated after base + 3 are taken, oldest first and capped at 2, giving m4
        // and m5.
        val since = await { repository.messagesSinceDate(b.id, base + 3, 2) }.response
        assertEquals(listOf("m4", "m5"), since.items.map { it.message })

        // Storing the page builds the conversation row, whose title joins the partner's name and
        // age.
        await { db.conversationDao().update(b.id, newest) }
        val conversation = await { db.conversationDao().conversation(b.id) }!!
        assertEquals("B, 25" to ConversationMode.NORMAL, conversation.title to conversation.mode)
        assertTrue(conversation.canSendPicture)
    }

    @Test
    fun legacyMessageSentAndReadBack() {
        val me = signIn()
        val b = state.addUser("B", "F", 25)
        state.addMessage(b.id, me.id, "Привет", SiteState.now() - 100)
        val network = NetworkManager.getInstance()

        val sent = legacy { network.sendChatMessage(b.id.toLong(), me.id.toLong(), me.secret, "Как дела?", it) }
        assertTrue(sent.body()!!.asMessageAnswerModel().isSuccess)
        val page = legacy { network.requestChatMessages(b.id.toLong(), 0, me.id.toLong(), me.secret, it) }
            .body()!!.asChatMessageListModel()
        // The page lists oldest first, and the flag separates B's greeting from my reply.
        assertEquals(listOf(false to "Привет", true to "Как дела?"), page.chatMessageModels.map { it.isMineMessage to it.messageText })
        assertEquals("B, 25", page.title)
        // Reading the chat also sets my read date for B on the site.
        assertTrue(state.readDate(me.id, b.id) > 0)

        // Error statuses come back as responses with their code, not through onFailure, so legacy
        // returns them.
        assertEquals(404, legacy { network.getFullPhotoUrl(me.id.toLong(), me.secret, "1", "gone", it) }.code())
        assertEquals(401, legacy { network.requestChatMessages(b.id.toLong(), 0, me.id.toLong(), "wrong", it) }.code())
    }

    @Test
    fun pageEventsReachTheFlowsAndTheDatabase() {
        val me = signIn()
        val b = state.addUser("B", "F", 25)
        // The message gives B a conversation, which is stored below before any event arrives.
        state.addMessage(b.id, me.id, "x")
        val events = App.getInstance().eventsService
        // Synchronized because collectors may add from other threads while waitUntil reads the
        // size.
        val seen = java.util.Collections.synchronizedList(mutableListOf<Any>())
        // Unconfined starts each collector inside launch, so all four are subscribed before any
        // event is sent.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { events.newMessage.collect { seen += it } }
        scope.launch { events.updateTyping.collect { seen += "typing $it" } }
        scope.launch { events.iDeletedUser.collect { seen += "deleted $it" } }
        scope.launch { events.updateMessenger.collect { seen += "row $it" } }
        // The read event updates the stored conversation, so the row has to exist first.
        await { db.conversationDao().update(b.id, ConversationRepository(api).messagesFromScratch(b.id, 20).response) }
        val page = bridge(activity)
        val readDate = SiteState.now() - 50

        try {
            page.websocketEvent("""{"action":"newMessage","conversation":"${b.id}","who":${b.id}}""")
            // Malformed JSON adds nothing, so the five events still yield exactly six entries.
            page.websocketEvent("{not json")
            page.websocketEvent("""{"action":"typing","who":${b.id}}""")
            page.websocketEvent("""{"action":"iDeleted","who":${b.id}}""")
            page.websocketEvent("""{"action":"read","who":${b.id},"readDate":$readDate}""")
            // The six entries come in send order: newMessage gives the event and a row update,
            // typing and iDeleted one entry each, then two more row updates.
            waitUntil(what = "the events") { seen.size == 6 }
            assertEquals(listOf(NewMessageEvent("${b.id}", b.id), "row ${b.id}", "typing ${b.id}",
                "deleted ${b.id}", "row ${b.id}", "row ${b.id}"), seen)
            // The expected date goes through the same Converters as the DAO, so both sides are in
            // one representation.
            assertEquals(Converters().fromTimestampToLocalDate(readDate),
                await { db.conversationDao().conversation(b.id) }!!.readDate)
        } finally {
            // collect never ends by itself, so the scope is cancelled even when an assertion
            // fails.
            scope.cancel()
        }
    }
}
