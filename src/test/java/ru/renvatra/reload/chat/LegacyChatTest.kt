/*
 * Drives the legacy chat screen through the same bridge object the page calls. Each test creates a
 * user pair in the test server's state, starts the app, calls setUser and showChat, then waits for
 * ChatFragment to lay out its list. ChatFragment is found under MainFragment by the tag
 * "chat_fragment". Assertions read the adapter items, visible views, the WebView's last
 * javascript: URL, toasts and dialogs, and what the server state recorded. waitUntil spins the
 * main looper between checks, so background requests and posted UI updates complete before each
 * assertion.
 */
package ru.renvatra.reload.chat

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.MainFragment
import ru.renvatra.reload.R
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.chat.adapter.ChatItemAdapter
import ru.renvatra.reload.jetChat.JetChatFragment
import ru.renvatra.reload.models.ChatLoadMoreMessagesModel
import ru.renvatra.reload.models.ChatMessageModel
import ru.renvatra.reload.models.ChatMessagePhotoModel
import ru.renvatra.reload.models.ChatPrintingItemModel
import ru.renvatra.stub.SiteState
import java.time.Duration

/** The legacy conversation: the page's showChat without newChat opens ChatFragment. */
class LegacyChatTest : SiteTest() {
    /** Drives the Compose chat's frames (it animates for ever) when a test switches to it. */
    @get:org.junit.Rule
    val compose = androidx.compose.ui.test.junit4.createEmptyComposeRule()

    /**
     * Set by newPair and openChat; each test must call newPair before openChat because chatJson
     * reads me.
     */
    private lateinit var activity: MainActivity
    private lateinit var me: SiteState.User
    private val state get() = server.state

    /**
     * Replaces me as a side effect and returns the partner, so one test calls it once.
     */
    private fun newPair(): SiteState.User {
        me = state.addUser("Анна", "F", 25)
        return state.addUser("Борис", "M", 30)
    }

    /**
     * Builds {"userId":..,"secret":"..","corrId":..,"jwt":".."}. With newChat true,
     * ,"newChat":true is added before the closing brace, which makes the app open JetChatFragment
     * instead.
     */
    private fun chatJson(corr: SiteState.User, newChat: Boolean = false) =
        """{"userId":${me.id},"secret":"${me.secret}","corrId":${corr.id},"jwt":"${state.session(me.id)}"${if (newChat) ",\"newChat\":true" else ""}}"""

    /** Starts the app, gives it its user and opens the chat with corr, as the page does. */
    private fun openChat(corr: SiteState.User) {
        activity = launchMain()
        bridge(activity).setUser(server.userJson(me.id))
        bridge(activity).showChat(chatJson(corr))
        // The && order matters: adapter() goes through chatFragment()!! and would throw if called
        // before the fragment has a view.
        waitUntil(what = "chat list") { chatFragment()?.view != null && adapter() != null }
    }

    /** Once the chat has gone (the page took over), the page opens it again. */
    private fun reopen(corr: SiteState.User) {
        // Actions such as the avatar tap or the back button close the chat. showChat is sent only
        // after the tag is free, so it does not race the removal.
        waitUntil(what = "chat hidden") { tagged() == null }
        bridge(activity).showChat(chatJson(corr))
        waitUntil(what = "chat again") { chatFragment()?.view != null && adapter() != null }
    }

    /**
     * The tagged fragment may be ChatFragment or JetChatFragment, hence the safe cast in
     * chatFragment; first() throws if no MainFragment is attached.
     */
    private fun tagged() = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
        .childFragmentManager.findFragmentByTag("chat_fragment")
    private fun chatFragment() = tagged() as? ChatFragment
    /**
     * The non-null assertions make a missing chat or view fail at once rather than inside a later
     * check.
     */
    private fun <T : View> view(id: Int): T = chatFragment()!!.requireView().findViewById<T>(id)!!
    private fun list(): RecyclerView = view(R.id.chat_list)
    private fun adapter() = list().adapter as? ChatItemAdapter
    private fun items() = adapter()!!.items!!
    private fun texts() = items().filterIsInstance<ChatMessageModel>().map { it.messageText }
    /**
     * The shadow records the last URL passed to loadUrl, which is how tests see the javascript:
     * calls the chat sends to the page.
     */
    private fun lastUrl() = shadowOf(webView(activity)).lastLoadedUrl
    private fun toolbar(): Toolbar = view(R.id.chat_toolbar)
    private fun visible(id: Int) = view<View>(id).isShown

    /** The row at the adapter position once laid out (the list is reversed: 0 is the bottom). */
    private fun row(position: Int): View {
        // Scrolling first makes RecyclerView create and bind the holder; an off-screen position
        // has none.
        list().scrollToPosition(position)
        waitUntil(what = "row $position") { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns null instead of waiting while the row is not laid out, so callers' waitUntil loops
     * simply retry.
     */
    private fun status(position: Int) =
        list().findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.chat_message_status)

    /**
     * Sets the whole text in one edit, then presses send.
     */
    private fun type(text: String) {
        view<EditText>(R.id.chat_message_edit_text).setText(text)
        view<ImageButton>(R.id.chat_send_button).performClick()
    }

    private fun menu(id: Int) {
        // Waits for the item to exist and be visible before invoking its action, so the action
        // never runs against a menu that is not ready.
        waitUntil(what = "menu") { toolbar().menu.findItem(id)?.isVisible == true }
        toolbar().menu.performIdentifierAction(id, 0)
    }

    private fun confirm() {
        // The latest dialog may be left over from an earlier step. Waiting until it is showing
        // makes sure the confirmation is up before its positive button is clicked.
        waitUntil(what = "dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** A finger put on v's middle through the window, moved down by dy (a drag), then lifted. */
    private fun tap(v: View, dy: Float = 0f) {
        // Uses window coordinates because the events are dispatched at the root view, which routes
        // them by position down to v.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val (x, y) = at[0] + v.width / 2f to at[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        // DOWN at t, an optional MOVE at t+25 and UP at t+50 ms. With dy 200 the gesture ends 200
        // px lower, making it a drag rather than a tap.
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        if (dy != 0f) v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, x, y + dy, 0))
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0))
        // Idling the looper runs the click handling posted by the gesture before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picasso hands its finished images over in batches after 200 ms of the (paused) clock. */
    private fun waitForImages(what: String, done: () -> Boolean) =
        waitUntil(what = what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

    /**
     * Counts the server's recorded typing requests sent by me.
     */
    private fun writing() = server.requests.count { it.startsWith("POST chat/writing") && it.contains("userId=${me.id}") }

    @Test
    fun openReadAndLoadMore() {
        val corr = newPair()
        val start = SiteState.now() - 1000
        // Even i are sent by me and odd i by corr, dated start+i, so m20 is the newest and is
        // mine.
        for (i in 1..20) state.addMessage(if (i % 2 == 0) me.id else corr.id, if (i % 2 == 0) corr.id else me.id, "m$i", start + i)
        state.setOnline(corr.id, true)
        openChat(corr)
        assertEquals("Борис, 30", view<TextView>(R.id.toolbar_title).text.toString())
        assertTrue(visible(R.id.toolbar_status_image))
        // Index 0 of the reversed list is the printing row, so messages start at index 1.
        assertTrue(items()[0] is ChatPrintingItemModel)
        // The first page holds the 10 newest, m20 down to m11.
        assertEquals((20 downTo 11).map { "m$it" }, texts())
        // Opening marks corr's newest message as read: m19 at start+19, since m20 is my own.
        assertEquals(start + 19, state.readDate(me.id, corr.id))

        // a load-more row while total > offset + 10: 20 > 0 + 10, then not 20 > 10 + 10
        assertTrue(items().last() is ChatLoadMoreMessagesModel)
        // the site fails the page: the button comes back for another try
        val more = row(items().size - 1).findViewById<Button>(R.id.chat_load_more_button)!!
        // With the site failing, the button click's request fails and the button must reappear.
        state.unavailable = true
        more.performClick()
        waitUntil(what = "load button back") { more.isShown }
        state.unavailable = false
        more.performClick()
        // The retry adds m10 to m1, 20 in all, and no load-more row follows because 20 > 10 + 10
        // is false.
        waitUntil(what = "older page") { texts().size == 20 }
        assertEquals((20 downTo 1).map { "m$it" }, texts())
        assertFalse(items().last() is ChatLoadMoreMessagesModel)

        // a live refresh shows the newest page again
        bridge(activity).refreshMsgList(corr.id.toLong())
        // A refresh drops back to the 10 newest, and the load-more row returns.
        waitUntil(what = "newest page") { texts().size == 10 }
        assertTrue(items().last() is ChatLoadMoreMessagesModel)
    }

    @Test
    fun sendTextTypingAndRefresh() {
        val corr = newPair()
        state.addMessage(corr.id, me.id, "Привет")
        openChat(corr)
        view<EditText>(R.id.chat_message_edit_text).setText("Как дела")
        // The append is a second text change, giving the two quick keystrokes the writing-count
        // check relies on.
        view<EditText>(R.id.chat_message_edit_text).append("?")
        view<ImageButton>(R.id.chat_send_button).performClick()
        // The input clears and the message shows at index 1, above the printing row, before the
        // server answers.
        assertEquals("", view<EditText>(R.id.chat_message_edit_text).text.toString())
        assertEquals("Как дела?", (items()[1] as ChatMessageModel).messageText)
        waitUntil(what = "delivered") { status(1)?.text?.toString() == "Доставлено" }
        assertEquals("Как дела?", state.messages(me.id, corr.id).last().text)
        waitUntil(what = "typing sent") { writing() >= 1 }
        assertEquals(1, writing()) // two keystrokes within 4 s: one writing event

        // the partner types: the printing row shows for 2 s
        bridge(activity).userWriting(corr.id.toLong())
        // row(0) is the printing row kept at the bottom of the reversed list.
        waitUntil(what = "printing") { row(0).findViewById<TextView>(R.id.animated_text_view)!!.isShown }
        assertTrue(row(0).findViewById<TextView>(R.id.animated_text_view)!!.text.startsWith("Печатает"))
        // Advances the paused clock by the 2 s the printing row stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil(what = "printing hidden") { !row(0).findViewById<TextView>(R.id.animated_text_view)!!.isShown }

        // the partner writes and sends a gift: the page's refreshMsgList shows both
        state.addMessage(corr.id, me.id, "Отлично")
        state.sendGift(corr.id, me.id, 1)
        bridge(activity).refreshMsgList(corr.id.toLong())
        // Four message items: Привет, Как дела?, Отлично and the gift. The gift, sent last, sits
        // at index 1 and Отлично at index 2.
        waitUntil(what = "refreshed") { texts().size == 4 }
        assertEquals("Подарок", row(1).findViewById<TextView>(R.id.sticker_text_view)!!.text.toString())
        assertEquals("Отлично", (items()[2] as ChatMessageModel).messageText)
    }

    @Test
    fun sendPhotoFromGalleryAndOpenIt() {
        val corr = newPair()
        state.addMessage(corr.id, me.id, "Покажи фото")
        val photos = listOf(state.addPhoto(me.id, true), state.addPhoto(me.id, true))
        openChat(corr)
        val photoButton = view<ImageButton>(R.id.chat_send_photo_button)
        assertTrue(photoButton.isEnabled)
        photoButton.performClick()
        // The gallery is added to the activity's fragment manager, not MainFragment's child
        // manager.
        val gallery = activity.supportFragmentManager.findFragmentByTag("chat_photos_fragment")!!
        val grid = gallery.requireView().findViewById<RecyclerView>(R.id.chatPhotoRv)!!
        waitForImages(what = "gallery send button") { grid.findViewById<Button>(R.id.send_photo_button)?.isShown == true }
        // the gallery removes the selected photo from the site, then sends the one left
        val shown = grid.adapter!!.itemCount
        // findViewById on the grid returns the first matching cell, so the first shown photo is
        // the one removed.
        grid.findViewById<View>(R.id.remove_photo_button)!!.performClick()
        waitUntil(what = "photo removed") { grid.adapter!!.itemCount == shown - 1 }
        // single asserts that exactly one of the two photos is still stored on the server.
        val photo = photos.single { it.id in state.photos }
        waitForImages(what = "gallery send button") { grid.findViewById<Button>(R.id.send_photo_button)?.isShown == true }
        grid.findViewById<Button>(R.id.send_photo_button)!!.performClick()

        waitUntil(what = "gallery closed") { activity.supportFragmentManager.findFragmentByTag("chat_photos_fragment") == null }
        assertTrue(items()[1] is ChatMessagePhotoModel)
        // The stored message text must carry the remaining photo's id and secret.
        waitUntil(what = "photo stored") { state.messages(me.id, corr.id).last().text.contains("id=${photo.id}&secret=${photo.secret}") }
        waitUntil(what = "delivered") { status(1)?.text?.toString() == "Доставлено" }

        // The first click opens the slider. After the photo is deleted on the server, the same
        // click must produce the removal toast instead.
        row(1).findViewById<View>(R.id.sticker_layout)!!.performClick()
        waitUntil(what = "slider") { activity.supportFragmentManager.findFragmentByTag("photo_slider_fragment") != null }
        activity.supportFragmentManager.popBackStack()
        // Locked because the server's threads use the same state.
        synchronized(state) { state.photos.remove(photo.id) }
        row(1).findViewById<View>(R.id.sticker_layout)!!.performClick()
        waitUntil(what = "removed toast") { ShadowToast.getTextOfLatestToast() == "Фото было удалено" }
    }

    @Test
    fun popularUserGetsVipPanel() {
        val corr = newPair()
        // Set before openChat so the very first load already sees the popular partner.
        corr.popular = true
        openChat(corr)
        assertTrue(visible(R.id.chat_popular_bottom))
        assertTrue(visible(R.id.big_avatar_view))
        assertFalse(visible(R.id.chat_message_edit_text))
        assertEquals(SiteState.modeMsg("popular"), view<TextView>(R.id.chat_bottom_text).text.toString())
        tap(view(R.id.big_avatar_view))
        // tap sends real touch events, so this checks the avatar's touch handling, not just its
        // click listener.
        assertEquals("javascript:bb.load('/api/profile/index/${corr.id}');", lastUrl())
        // The profile load closes the chat, so it is reopened before the VIP button is tried.
        reopen(corr)
        view<Button>(R.id.chat_get_vip_button).performClick()
        assertEquals("javascript:bb.load('/api/paid/vip');", lastUrl())
    }

    @Test
    fun modesGiveScreenStates() {
        val corr = newPair()
        openChat(corr)
        // panel, VIP button, gift area, input
        fun screen() = listOf(R.id.chat_popular_bottom, R.id.chat_get_vip_button, R.id.chat_gift_area, R.id.chat_message_edit_text)
            .joinToString("") { if (visible(it)) "1" else "0" }
        // Flags in order: panel, VIP button, gift area, input. A normal chat shows only the input.
        assertEquals("0001", screen())
        // consecutive states differ, so each wait sees the refresh
        for ((mode, expected) in listOf("popular" to "1100", "gift" to "0011", "limit" to "1100", "mutualSympathy" to "0011",
            "newUser" to "1100", "blocked" to "1000", "iblocked" to "0001", "system" to "0000", "wantTalk" to "0011")) {
            // The mode is changed on the server, then the page's refresh makes the chat reload and
            // redraw its bottom area.
            state.setMode(me.id, corr.id, mode)
            bridge(activity).refreshMsgList(corr.id.toLong())
            waitUntil(what = mode) { screen() == expected }
            // mutual sympathy: the text above the avatar | the one in the send area
            if (mode == "mutualSympathy") assertEquals(SiteState.modeMsg(mode),
                view<TextView>(R.id.text_above_big_avatar).text.toString() + "|" + view<TextView>(R.id.send_gift_text).text.toString())
        }
        // The loop ends in wantTalk, whose gift prompt includes the partner's name.
        assertEquals("Отправьте подарок, чтобы Борис обратил(а) на вас внимание", view<TextView>(R.id.send_gift_text).text.toString())

        // the first message in an empty wantTalk chat comes under the partner's wish to talk
        type("Давай")
        // texts() follows list order, so the new message sits just below the wantTalk item, and
        // both carry the same date.
        assertEquals(listOf("Давай", "<wantTalk>"), texts())
        assertEquals((items()[1] as ChatMessageModel).dateAsLong, (items()[2] as ChatMessageModel).dateAsLong)
        waitUntil(what = "delivered") { status(1)?.text?.toString() == "Доставлено" }
        // Sending into a wantTalk chat switches the server's mode back to normal.
        assertEquals("normal", state.mode(me.id, corr.id))

        view<View>(R.id.send_gift_area).performClick()
        assertEquals("javascript:bb.load('/api/gift?userId=${corr.id}');", lastUrl())
    }

    @Test
    fun deliveryMarks() {
        val corr = newPair()
        state.addMessage(me.id, corr.id, "Ты здесь?")
        openChat(corr)
        // My own message that corr has not read yet shows as delivered on load.
        assertEquals("Доставлено", row(1).findViewById<TextView>(R.id.chat_message_status)!!.text.toString())
        // Marks corr as having read up to my message's date.
        state.markRead(corr.id, me.id, state.messages(me.id, corr.id).last().date)
        bridge(activity).refreshMsgList(corr.id.toLong())
        waitUntil(what = "read") { status(1)?.text?.toString() == "Прочитано" }

        // the site is down: "not delivered" in red, then the message goes
        val grey = status(1)!!.currentTextColor
        state.unavailable = true
        type("Ау")
        waitUntil(what = "not delivered") { status(1)?.text?.toString() == "Не доставлено" }
        assertNotEquals(grey, status(1)!!.currentTextColor)
        assertEquals("Не удалось отправить сообщение", ShadowToast.getTextOfLatestToast())
        // After 2 s the failed message is gone from the list, leaving only the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("Ты здесь?"), texts())

        // sent while waiting for the server (held here), then delivered, in the normal colour
        state.unavailable = false
        // Holding state's lock keeps the server from answering, so the sent-but-unconfirmed status
        // is visible. waitUntil still idles the main looper, so the UI updates meanwhile.
        synchronized(state) {
            type("Ау")
            waitUntil(what = "sent") { status(1)?.text?.toString() == "Отправлено" }
        }
        waitUntil(what = "delivered") { status(1)?.text?.toString() == "Доставлено" }
        assertEquals(grey, status(1)!!.currentTextColor)
    }

    @Test
    fun toolbarActions() {
        val corr = newPair()
        state.addMessage(corr.id, me.id, "Привет")
        openChat(corr)
        menu(R.id.chat_favorites_button)
        // The title flips at once; the server-side favourite is then awaited separately.
        assertEquals("Удалить из избранного", toolbar().menu.findItem(R.id.chat_favorites_button).title.toString())
        waitUntil(what = "favourite") { state.isFavourite(me.id, corr.id) }

        menu(R.id.chat_report_button)
        confirm()
        waitUntil(what = "report") { state.reports.contains(SiteState.pair(me.id, corr.id)) }
        // After the report is stored, a second dialog appears whose positive button reads
        // "Закрыть".
        waitUntil(what = "report sent") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE).text == "Закрыть" } == true }
        ShadowDialog.getLatestDialog().dismiss()

        menu(R.id.chat_delete_button)
        confirm()
        // Deleting closes the chat with bb.back, and the server then hides the conversation.
        waitUntil(what = "back") { lastUrl() == "javascript:bb.back();" }
        waitUntil(what = "deleted") { state.visible(me.id, corr.id).isEmpty() }

        // Loading a blank page changes lastUrl, so the bb.back from blocking can be told apart
        // from the one left by deleting.
        webView(activity).loadUrl("about:blank")
        menu(R.id.chat_block_button)
        confirm()
        waitUntil(what = "back") { lastUrl() == "javascript:bb.back();" }
        waitUntil(what = "blocked") { state.isBlocked(me.id, corr.id) }
    }

    @Test
    fun profileGiftAndBack() {
        val corr = newPair()
        state.addMessage(corr.id, me.id, "Привет")
        openChat(corr)
        val profile = "javascript:bb.load('/api/profile/index/${corr.id}');"
        // a drag that starts on the partner's avatar in the list opens nothing; a tap opens the profile
        tap(row(1).findViewById(R.id.chat_corr_avatar_image)!!, dy = 200f)
        assertNotEquals(profile, lastUrl())
        tap(row(1).findViewById(R.id.chat_corr_avatar_image)!!)
        assertEquals(profile, lastUrl())
        reopen(corr)

        // The profile action view is shown only once its avatar image has been delivered.
        waitForImages(what = "avatar") { toolbar().menu.findItem(R.id.chat_profile_button)?.actionView?.isShown == true }
        tap(toolbar().menu.findItem(R.id.chat_profile_button).actionView!!)
        assertEquals(profile, lastUrl())
        reopen(corr)

        view<ImageButton>(R.id.chat_gift_image_button).performClick()
        assertEquals("javascript:bb.sendGiftFromMsg(${corr.id})", lastUrl())
        reopen(corr)
        (0 until toolbar().childCount).map { toolbar().getChildAt(it) }.first { it.contentDescription == "Назад" }.performClick()
        // The toolbar's navigation button, found by its content description "Назад", closes the
        // chat and sends bb.back to the page.
        waitUntil(what = "chat closed") { tagged() == null }
        assertEquals("javascript:bb.back();", lastUrl())
    }

    @Test
    fun switchingChatsUnderOneTag() {
        val corr = newPair()
        val other = state.addUser("Вера", "F", 28)
        state.addMessage(corr.id, me.id, "от Бориса")
        state.addMessage(other.id, me.id, "от Веры")
        openChat(corr)
        // A second showChat reuses the same tag, and the list must then hold only the other user's
        // message.
        bridge(activity).showChat(chatJson(other))
        waitUntil(what = "other chat") { texts() == listOf("от Веры") }
        assertEquals("Вера, 28", view<TextView>(R.id.toolbar_title).text.toString())
        menu(R.id.chat_favorites_button)
        waitUntil(what = "favourite") { state.isFavourite(me.id, other.id) }
        // The favourite goes to the chat now shown, not the first one.
        assertFalse(state.isFavourite(me.id, corr.id))

        // newChat true swaps in JetChatFragment; compose.waitForIdle drives its frames while
        // waiting.
        bridge(activity).showChat(chatJson(corr, newChat = true))
        waitUntil(what = "new chat") { compose.waitForIdle(); tagged() is JetChatFragment }
        // A plain showChat brings ChatFragment back with the other user's history.
        bridge(activity).showChat(chatJson(other))
        waitUntil(what = "legacy again") { chatFragment()?.view != null && adapter() != null && texts() == listOf("от Веры") }
    }
}
