package ru.renvatra.reload.photos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.renvatra.reload.App
import ru.renvatra.reload.MainActivity
import ru.renvatra.reload.PhotoEditorFragment
import ru.renvatra.reload.PhotosViewFragment
import ru.renvatra.reload.R
import ru.renvatra.reload.SiteTest
import ru.renvatra.reload.utils.RenvatraFragmentController
import ru.renvatra.reload.views.FragmentCropView
import ru.renvatra.stub.SiteState
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Jobs F6–F8: avatar upload, the photo editor, the photo slider; the crop frame's coordinates. */
class PhotosTest : SiteTest() {
    private lateinit var activity: MainActivity
    private lateinit var me: SiteState.User

    private fun start() {
        me = server.state.addUser("Ира", "F", 25)
        activity = launchMain()
        bridge(activity).setUser(server.userJson(me.id))
        waitUntil(what = "session") { App.getInstance().sessionProvider.requiredUserId() == me.id }
    }

    /** A picture file the test makes, as the gallery holds it (no bytes: an empty file). */
    private fun picture(width: Int, height: Int): File {
        val file = File.createTempFile("picked", ".png")
        file.deleteOnExit()
        if (width > 0) ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        return file
    }

    /** Answers the picker the app opened, as Android does: the picked picture's address. */
    private fun pick(file: File) {
        waitUntil(what = "picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun editor() = activity.supportFragmentManager
        .findFragmentByTag(RenvatraFragmentController.PHOTO_EDITOR_FRAGMENT_TAG) as PhotoEditorFragment?

    /** Picasso hands its finished images over in batches after 200 ms of the (paused) clock. */
    private fun waitForImages(what: String, done: () -> Boolean) =
        waitUntil(what = what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

    /** The editor, once its picture has loaded (its menus work again). */
    private fun loadedEditor(): View {
        waitForImages("editor") {
            editor()?.view?.requireViewById<View>(R.id.photo_loader_progress_bar)?.visibility == View.GONE
        }
        return editor()!!.requireView()
    }

    private fun toolbarAction(id: Int) =
        loadedEditor().requireViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    /** The popup of the editor's "..." button, and a tap on one of its items. */
    private fun popupAction(title: Int) {
        val dots = ArrayList<View>()
        loadedEditor().requireViewById<Toolbar>(R.id.toolbar).findViewsWithText(
            dots, activity.getString(R.string.photo_editor_popup_menu_button), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION
        )
        dots.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = listIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == activity.getString(title) }
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    private fun page() = shadowOf(webView(activity)).lastLoadedUrl

    private fun editPhoto(photo: SiteState.Photo, x: Int, y: Int, src: String = server.state.url(photo, "big")) = bridge(activity).editPhoto(
        """{"id":${photo.id},"userId":${me.id},"secret":"${me.secret}","src":"$src",""" +
            """"delete":true,"makeMain":true,"modered":true,"x":$x,"y":$y}"""
    )

    /** F6: the page's loadPhoto: the picked picture goes to the album and opens in the editor. */
    @Test
    fun loadPhotoUploadsIntoEditor() {
        start()
        bridge(activity).loadPhoto("""{"userId":${me.id},"secret":"${me.secret}","album":2}""")
        pick(picture(120, 160))
        val view = loadedEditor()
        val photo = server.state.photosOf(me.id, false).single()
        assertEquals(2, photo.album)
        assertEquals(160, photo.height)
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.photo_crop).visibility)
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.moderation_text).visibility)

        // A picture the site refuses (error 11): its message as a toast, no editor.
        activity.supportFragmentManager.beginTransaction().remove(editor()!!).commitNow()
        bridge(activity).loadPhoto("""{"userId":${me.id},"secret":"${me.secret}","album":2}""")
        pick(picture(0, 0))
        waitUntil(what = "refusal") { ShadowToast.getTextOfLatestToast() == "Не удалось загрузить фото" }
        assertNull(editor())
        assertEquals(1, server.state.photosOf(me.id, false).size)

        // An upload the site answers with an error status is told as failed, not as done.
        server.state.unavailable = true
        try {
            ShadowToast.reset()
            bridge(activity).loadPhoto("""{"userId":${me.id},"secret":"${me.secret}","album":2}""")
            pick(picture(120, 160))
            waitUntil(what = "upload error") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_while_upload) }
        } finally {
            server.state.unavailable = false
        }
        assertNull(editor())
    }

    /** F7: the page's editPhoto: rotate (a failed one only toasts), make main, delete. */
    @Test
    fun editorRotatesMakesMainAndDeletes() {
        start()
        val photo = server.state.addPhoto(me.id, false)
        editPhoto(photo, 0, 20)
        toolbarAction(R.id.rotate_photo_button)
        waitUntil(what = "rotation") { photo.version == 1 }
        val crop = loadedEditor().requireViewById<FragmentCropView>(R.id.photo_crop)
        waitForImages("turned picture") { crop.currentPhotoMode == FragmentCropView.LANDSCAPE }

        server.state.unavailable = true
        try {
            toolbarAction(R.id.rotate_photo_button)
            waitUntil(what = "rotation error") {
                ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_while_rotating_photo)
            }
        } finally {
            server.state.unavailable = false
        }
        assertEquals(1, photo.version)

        popupAction(R.string.photo_editor_make_main)
        waitUntil(what = "make main") { page() == "javascript:bb.photo.makeMain(${photo.id})" && editor() == null }
        editPhoto(photo, 0, 0)
        popupAction(R.string.photo_editor_delete)
        waitUntil(what = "delete") { page() == "javascript:bb.photo.delete(${photo.id})" && editor() == null }
    }

    /** F7: a picture that fails to load leaves the menus working; a closed editor leaves no layout listener on the window. */
    @Test
    fun editorAfterFailedLoad() {
        start()
        fun editorListeners() = (activity.window.decorView.viewTreeObserver.let { field(it, "mOnGlobalLayoutListeners").get(it) }
            ?.let { field(it, "mData").get(it) as List<*> } ?: emptyList<Any>()).count { it!!.javaClass.enclosingClass == PhotoEditorFragment::class.java }
        val photo = server.state.addPhoto(me.id, false)
        editPhoto(photo, 0, 0, src = server.baseUrl() + "img/0")
        waitForImages("load error") { ShadowToast.getTextOfLatestToast() == "Ошибка загрузки фото" }
        popupAction(R.string.photo_editor_make_main)
        waitUntil(what = "make main") { page() == "javascript:bb.photo.makeMain(${photo.id})" && editor() == null }
        assertEquals(0, editorListeners())
    }

    /** F7 rule: the frame starts at the model's corner, moves only along the long side, stays inside. */
    @Test
    fun cropFrameCoordinatesSent() {
        start()
        val photo = server.state.addPhoto(me.id, false) // 120×160: the frame slides vertically
        editPhoto(photo, 0, 20)
        val view = loadedEditor()
        val crop = view.requireViewById<FragmentCropView>(R.id.photo_crop)
        waitUntil(what = "frame") { crop.width > 0 }
        assertEquals(android.graphics.Point(0, 20), crop.realCoordinates)

        // Dragged far down and sideways: kept inside the picture, x unchanged.
        val image = view.requireViewById<View>(R.id.photo_on_background)
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300f, 5000f, 0))
        toolbarAction(R.id.upload_photo)
        waitUntil(what = "coordinates") { page() == "javascript:bb.photo.success(${photo.id},0,40)" && editor() == null }
    }

    /** F8: the page's showPhotos opens at the current photo; reporting one closes the slider. */
    @Test
    fun sliderReportsPhoto() {
        start()
        val him = server.state.addUser("Олег", "M", 30)
        val first = server.state.addPhoto(him.id, false)
        val second = server.state.addPhoto(him.id, false)
        server.state.addMessage(him.id, me.id, "Привет")
        // The conversation the slider's report speaks for.
        bridge(activity).showChat("""{"userId":${me.id},"secret":"${me.secret}","corrId":${him.id}}""")
        bridge(activity).showPhotos(
            """[{"src":"${server.state.url(first, "big")}","current":false,"claim":false,"imageId":"${first.id}","photoSecret":"${first.secret}"},""" +
                """{"src":"${server.state.url(second, "big")}","current":true,"claim":true,"imageId":"${second.id}","photoSecret":"${second.secret}"}]"""
        )
        fun slider() = activity.supportFragmentManager
            .findFragmentByTag(RenvatraFragmentController.PHOTO_SLIDER_FRAGMENT_TAG) as PhotosViewFragment?
        waitUntil(what = "slider") { slider()?.view != null }
        val pager = slider()!!.requireView().requireViewById<ViewPager>(R.id.photos_view_pager)
        assertEquals(1, pager.currentItem)
        fun claim(page: Int) = pages(pager)[page]!!.requireViewById<TextView>(R.id.claim_view)
        waitUntil(what = "pages") { pages(pager).size == 2 }
        assertEquals(View.GONE, claim(0).visibility)
        claim(1).performClick()
        waitUntil(what = "report") { SiteState.pair(me.id, second.id) in server.state.claims && slider() == null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Ваше сообщение получено и уже обрабатывается", dialog.requireViewById<TextView>(android.R.id.message).text.toString())
    }

    /** The slider's pages by position (each page's photo view carries its position as tag). */
    private fun pages(pager: ViewPager): Map<Int, View> =
        (0 until pager.childCount).map { pager.getChildAt(it) }
            .associateBy { it.requireViewById<View>(R.id.photo_view).tag as Int }
}
