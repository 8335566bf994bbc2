/*
 * Drives the profile screens end to end under Robolectric. Each test seeds users, photos, votes or
 * blocks in the server's state, then calls start(). It opens a profile either through the page
 * bridge's showProfile and showChat calls or from a chat's top bar. It then polls Compose text,
 * fragments or view-model state. start() must run before any helper that reads activity or me,
 * since both are lateinit and set only there. Steps that make the server unavailable or change
 * vote limits undo this in finally blocks, so the later steps run against a working server.
 */
package ru.renvatra.reload.profile

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.App
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.R
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.jetChat.JetChatFragment
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.utils.RenvatraFragmentController
import ru.renvatra.stub.SiteState

/** Jobs F1–F5: the profile screens and what is done from them. A tall screen composes the whole list. */
@Config(qualifiers = "w360dp-h1600dp")
class ProfileTest : SiteTest() {

    /**
     * An empty rule launches no activity of its own; it reads the Compose content of the activity
     * that launchMain() starts, so compose queries only work after start().
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: MainActivity
    private lateinit var me: SiteState.User

    /** The app started and given its user (with a main photo) as the page does. */
    private fun start(withPhoto: Boolean = true) {
        me = server.state.addUser("Ира", "F", 25)
        // start(withPhoto = false) leaves me without a photo, which is what makes the first vote
        // in voteErrorsBecomeBanners end in PhotoRequired.
        if (withPhoto) server.state.addPhoto(me.id, false)
        activity = launchMain()
        // Hands the user's JSON to the app the way the web page would; the session is not assumed
        // to be ready after this call, so it is polled below.
        bridge(activity).setUser(server.userJson(me.id))
        waitUntil(what = "session") { App.getInstance().sessionProvider.requiredUserId() == me.id }
    }

    /**
     * Every helper user is male, with age 30 unless given; profile titles read "nick, age", as in
     * "Денис, 30" below.
     */
    private fun user(nick: String, age: Int = 30) = server.state.addUser(nick, "M", age)

    private fun text(id: Int) = activity.getString(id)

    /**
     * The profile, profiles and chat fragments the tests look up live in this child manager; the
     * !! fails the test at once if the main fragment is absent.
     */
    private fun content() =
        activity.supportFragmentManager.findFragmentByTag(RenvatraFragmentController.MAIN_FRAGMENT_TAG)!!.childFragmentManager

    /**
     * runCatching turns a failing fetch into false, so the wait keeps polling instead of throwing
     * while the text is not shown yet.
     */
    private fun waitText(text: String) = waitUntil(what = text) {
        runCatching { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
    }

    /** The chat's top bar: "nick, age" and the status, one clickable title. */
    private fun openProfileFromChat(title: String) {
        waitText(title)
        compose.onNodeWithText(title).performClick()
    }

    /**
     * id is the profile shown first and ids the list the arrows page through: showProfiles(7, 5,
     * 7, 9) sends {"id":7,"ids":[5,7,9]}.
     */
    private fun showProfiles(id: Int, vararg ids: Int) =
        bridge(activity).showProfile("""{"id":$id,"ids":[${ids.joinToString(",")}]}""")

    /**
     * Opens a chat with the given user, authenticated by my id, my secret and a session token
     * taken from the server state.
     */
    private fun openChat(with: SiteState.User) = bridge(activity).showChat(
        """{"userId":${me.id},"secret":"${me.secret}","corrId":${with.id},"jwt":"${server.state.session(me.id)}","newChat":true}"""
    )

    /** F1: the conversation's top bar opens the partner's profile with its texts and groups. */
    @Test
    fun profileOpensFromConversationTopBar() {
        // The text and height are set before start(), so the server's answer for this user carries
        // them into the profile.
        val him = user("Олег", 31).apply { text = "Люблю горы"; height = "182" }
        start()
        openChat(him)
        openProfileFromChat("Олег, 31")
        waitText("Люблю горы")
        // Two nodes match: the chat's top bar behind the profile and the profile's own title.
        compose.onAllNodesWithText("Олег, 31").assertCountEquals(2)
        compose.onNodeWithText("Внешность").assertExists()
        compose.onNodeWithText("182").assertExists()
        assertTrue(content().findFragmentByTag(RenvatraFragmentController.PROFILE_FRAGMENT_TAG) is ProfileFragment)
    }

    /** F1 error path: a failed load shows the error page; its retry loads the profile. */
    @Test
    fun profileErrorPageRetries() {
        val him = user("Пётр").apply { text = "Привет всем" }
        start()
        // While unavailable is set, the profile load fails and the error page with its retry
        // button appears.
        server.state.unavailable = true
        try {
            showProfiles(him.id, him.id)
            waitText("Повторить")
        } finally {
            // Reset before the retry click, so the retry is answered; it sits in finally so that a
            // timed-out wait also leaves the server available.
            server.state.unavailable = false
        }
        compose.onNodeWithText("Повторить").performClick()
        waitText("Привет всем")
    }

    /** F2: the page's showProfile opens the given profile; the arrows page through the list. */
    @Test
    fun showProfilePagesThroughIds() {
        val a = user("Антон", 20)
        val b = user("Борис", 21)
        val c = user("Виктор", 22)
        start()
        // The profile shown first is b, the middle of three, so next and previous are both
        // possible at the start.
        showProfiles(b.id, a.id, b.id, c.id)
        waitText("Борис, 21")
        compose.onNodeWithContentDescription(text(R.string.profile_next)).performClick()
        waitText("Виктор, 22")
        // c is the last id in the list, so the next arrow is disabled there.
        compose.onNodeWithContentDescription(text(R.string.profile_next)).assertIsNotEnabled()
        compose.onNodeWithContentDescription(text(R.string.profile_previous)).performClick()
        waitText("Борис, 21")
    }

    /** F3: a vote for someone who voted for me shows the mutual banner; "write" opens the chat. */
    @Test
    fun mutualSympathyBannerOpensChat() {
        val him = user("Глеб")
        start()
        // He voted for me first, so my vote below completes a mutual sympathy.
        server.state.vote(him.id, me.id)
        showProfiles(him.id, him.id)
        waitText(text(R.string.profile_sympathy))
        compose.onNodeWithText(text(R.string.profile_sympathy)).performClick()
        waitText(text(R.string.sympathy_status_mutual))
        // The server has stored my vote, not just the screen.
        assertTrue(server.state.voted(me.id, him.id))
        compose.onNodeWithText(text(R.string.profile_sympathy_sent)).assertIsNotEnabled()
        // Several nodes carry the write text; the last one is the one clicked.
        compose.onAllNodesWithText(text(R.string.write_message)).onLast().performClick()
        waitUntil(what = "chat") { (content().findFragmentByTag("chat_fragment") as? JetChatFragment)?.userId() == him.id }
    }

    /** F3 rule: the vote's error codes become the banner's kinds; other errors an error event. */
    @Test
    fun voteErrorsBecomeBanners() {
        val him = user("Денис")
        start(withPhoto = false)
        showProfiles(him.id, him.id)
        waitText("Денис, 30")
        // showProfiles opens MultiProfileFragment, whose view model is driven directly here.
        val model = (content().findFragmentByTag(RenvatraFragmentController.PROFILES_FRAGMENT_TAG) as MultiProfileFragment).viewModel
        fun vote(): ProfileState {
            // Closing the banner first keeps the previous vote's banner from satisfying the wait
            // at once.
            model.closeBanner()
            model.sendLike()
            waitUntil(what = "vote answer") { model.state.value.let { it.sympathyBannerPresented || it.events.isNotEmpty() } }
            return model.state.value
        }
        assertTrue(vote().sympathyBannerType is SympathyBannerType.PhotoRequired)
        server.state.addPhoto(me.id, false)
        try {
            server.state.voteLimit = 0
            // With voteLimit at 0, the banner is Limit and carries the voted profile, here him.
            assertEquals(him.id, (vote().sympathyBannerType as SympathyBannerType.PhotoContaining.Limit).profile.id)
            server.state.voteAbsLimit = 0
            // Both limits are now 0, and the banner is AbsLimit rather than Limit.
            assertTrue(vote().sympathyBannerType is SympathyBannerType.PhotoContaining.AbsLimit)
            server.state.unavailable = true
            val state = vote()
            // A server failure gives exactly one Error event with ServiceUnavailable and presents
            // no banner.
            assertTrue((state.events.single() as ProfileState.Event.Error).error is ErrorModel.Http.ServiceUnavailable)
            assertTrue(!state.sympathyBannerPresented)
        } finally {
            server.state.voteLimit = 20
            server.state.voteAbsLimit = 100
            server.state.unavailable = false
        }
        // None of the four attempts stored a vote.
        assertTrue(!server.state.voted(me.id, him.id))
    }

    /** F4: report and block from a profile opened in a chat; block drops the chat; unblock. */
    @Test
    fun reportAndBlockFromProfile() {
        val him = user("Егор")
        start()
        openChat(him)
        openProfileFromChat("Егор, 30")
        waitText(text(R.string.profile_report))
        compose.onNodeWithText(text(R.string.profile_report)).performClick()
        // Report asks for confirmation; yes sends it.
        compose.onNodeWithText(text(R.string.yes)).performClick()
        waitText(text(R.string.profile_reported))
        compose.onNodeWithText(text(R.string.profile_reported)).assertIsNotEnabled()
        // The server records the report as the pair (me, him).
        assertTrue(SiteState.pair(me.id, him.id) in server.state.reports)
        assertEquals(text(R.string.report_sent), ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText(text(R.string.profile_block)).performClick()
        compose.onNodeWithText(text(R.string.yes)).performClick()
        // Blocking also removes the open chat fragment; the test waits for both the server flag
        // and that removal.
        waitUntil(what = "blocked") { server.state.isBlocked(me.id, him.id) && content().fragments.none { it is JetChatFragment } }
        val profile = content().findFragmentByTag(RenvatraFragmentController.PROFILE_FRAGMENT_TAG) as ProfileFragment
        // The profile left on screen switches to the deleted-or-blocked status.
        waitUntil(what = "blocked page") { profile.viewModel.state.value.profileStatus == ProfileStatus.DeletedOrBlockedProfile }

        // A profile I blocked before: its button unblocks.
        val other = user("Ефим")
        // The block exists on the server before the profile opens, so its button reads unblock.
        server.state.block(me.id, other.id, true)
        showProfiles(other.id, other.id)
        waitText(text(R.string.profile_unblock))
        compose.onNodeWithText(text(R.string.profile_unblock)).performClick()
        compose.onNodeWithText(text(R.string.yes)).performClick()
        // After unblocking, the button reads block again.
        waitText(text(R.string.profile_block))
        assertTrue(!server.state.isBlocked(me.id, other.id))
    }

    /** F5: the gift button hands the gift page to the web page, with the profiles paged through. */
    @Test
    fun giftOpensGiftPage() {
        val a = user("Жора")
        val b = user("Захар")
        start()
        showProfiles(b.id, a.id, b.id)
        waitText(text(R.string.profile_gift))
        compose.onNodeWithText(text(R.string.profile_gift)).performClick()
        // The gift click loads a javascript call carrying the gift path for b, b's id, and the
        // whole list [a, b] in order.
        waitUntil(what = "gift page") {
            shadowOf(webView(activity)).lastLoadedUrl ==
                "javascript:bb.loadUrlFromProfile('/api/gift?userId=${b.id}',${b.id},[${a.id},${b.id}])"
        }
    }
}
