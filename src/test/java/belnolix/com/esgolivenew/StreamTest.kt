/*
 * Exercises StreamActivity, the live screen: streaming to one or two RTMP addresses with or
 * without recording, the microphone, camera and zoom controls, the emoji picture picker, the
 * coloured advertisement line, saved web pages, and dragging the logo and centre picture.
 * Destinations are local ServerSockets: accepting on one proves the app connected, and a closed
 * one's port refuses the connection. start puts the addresses in prefs and the parsed app data in
 * Constant.mainDataList before creating the activity.
 */
package belnolix.com.esgolivenew

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Environment
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import belnolix.com.esgolivenew.data.model.maindata.Response
import belnolix.com.esgolivenew.ui.main.StreamActivity
import belnolix.com.esgolivenew.utils.Constant
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

class StreamTest : AppTest() {
    /**
     * Port 0 takes a free port, and the five-second accept timeout turns a connection that never
     * comes into a failed test rather than a hang.
     */
    private val rtmp = ServerSocket(0).apply { soTimeout = 5000 }
    /**
     * Two categories, the first free and the second paid, plus one advertisement line. A
     * category's id is what the picture request sends as cat_id.
     */
    private val data = """{"status":1,"result":{
        "category":[{"id":"1","title":"Smileys","image":"s.png","catType":"free"},{"id":"2","title":"Stars","image":"t.png","catType":"paid"}],
        "advertisement":[{"title":"Welcome to the show"}]}}"""

    @After
    fun closeRtmp() = rtmp.close()

    private fun url(socket: ServerSocket) = "rtmp://127.0.0.1:${socket.localPort}/live/key"

    private fun start(url: String = url(rtmp), url2: String = ""): StreamActivity {
        prefs.setStr("stream_url", url)
        prefs.setStr("stream_url2", url2)
        Constant.mainDataList = Gson().fromJson(data, Response::class.java)
        return Robolectric.setupActivity(StreamActivity::class.java)
    }

    private fun StreamActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun StreamActivity.visibility(id: Int) = findViewById<View>(id).visibility

    /**
     * Finds which drawable resource a view shows, from its background or else its ImageView
     * drawable, so icons can be compared by id.
     */
    private fun View.drawnFrom() = shadowOf(background ?: (this as ImageView).drawable).createdFromResId

    /**
     * The alert after startStop chooses the mode: the positive button streams only, and the
     * negative also records.
     */
    private fun StreamActivity.live(which: Int) {
        click(R.id.startStop)
        press(ShadowAlertDialog.getLatestAlertDialog(), which)
    }

    private fun row(list: RecyclerView, position: Int): View {
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Sends one MotionEvent at view-local x and y, then waits until any layout it asked for is
     * done, so positions can be read.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        idleUntil { !view.isLayoutRequested }
    }

    @Test
    fun streamsWithoutRecordingAndStopsOnTheNextTap() {
        val activity = start()
        activity.live(DialogInterface.BUTTON_POSITIVE)
        idleUntil { snackbar(activity) == "Connection success" }
        // accept returns only if the app opened a connection to the socket.
        rtmp.accept().close()
        val camera = activity.rtmpCamera1
        assertTrue(camera.isStreaming)
        assertFalse(camera.isRecording)
        // The camera's GL filter is built on the showLayout view.
        assertSame(activity.findViewById(R.id.showLayout), camera.glInterface.filter!!.view)
        // startStop shows ic_pause while live and golive again after stopping.
        assertEquals(R.drawable.ic_pause, activity.findViewById<View>(R.id.startStop).drawnFrom())

        activity.click(R.id.startStop)
        idleUntil { snackbar(activity) == "Disconnected" }
        assertFalse(camera.isStreaming)
        assertEquals(R.drawable.golive, activity.findViewById<View>(R.id.startStop).drawnFrom())
    }

    @Test
    fun streamsToBothDestinationsAndReportsFailures() {
        // Both sockets must accept, so the app connects to each destination; the second socket
        // closes when the block ends.
        ServerSocket(0).use { second ->
            val activity = start(url2 = url(second))
            activity.live(DialogInterface.BUTTON_POSITIVE)
            idleUntil { snackbar(activity) == "Connection success" }
            rtmp.accept().close()
            second.soTimeout = 5000
            second.accept().close()
        }
        // The socket is opened and closed at once, so connecting to its port fails and the button
        // returns to golive.
        val closed = ServerSocket(0).apply { close() }
        val failing = start(url(closed))
        failing.live(DialogInterface.BUTTON_POSITIVE)
        idleUntil { snackbar(failing) == "Connection failed." }
        assertFalse(failing.rtmpCamera1.isStreaming)
        assertEquals(R.drawable.golive, failing.findViewById<View>(R.id.startStop).drawnFrom())
        // The auth callbacks are called directly. An error shows a snackbar, and success is only
        // checked not to throw.
        failing.onAuthErrorRtmp()
        idleUntil { snackbar(failing) == "Authentication error" }
        failing.onAuthSuccessRtmp()
    }

    @Test
    fun recordsWhileStreamingAndSaysWhereTheFileIsSaved() {
        val activity = start()
        activity.live(DialogInterface.BUTTON_NEGATIVE)
        idleUntil { snackbar(activity) == "Connection success" }
        // Recording writes one file under EsGoLive in external storage, named as eight digits, an
        // underscore, six digits and .mp4.
        val folder = File(Environment.getExternalStorageDirectory(), "EsGoLive")
        val file = folder.listFiles()!!.single()
        assertTrue(file.name.matches(Regex("\\d{8}_\\d{6}\\.mp4")))
        assertTrue(activity.rtmpCamera1.isRecording)

        // Stopping ends the recording and shows a toast with the file's name and folder.
        activity.click(R.id.startStop)
        assertFalse(activity.rtmpCamera1.isRecording)
        assertEquals("file ${file.name} saved in ${folder.absolutePath}", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mutesAndUnmutesTheMicrophone() {
        val activity = start()
        val audio = activity.getSystemService(AudioManager::class.java)
        activity.click(R.id.microPhone)
        // The toggle runs on the main thread, so nothing changes until its looper runs
        Thread.sleep(200)
        assertFalse(audio.isMicrophoneMute)
        // Muting also switches the microphone icon to ic_circle.
        idleUntil { audio.isMicrophoneMute && activity.findViewById<View>(R.id.microPhone).drawnFrom() == R.drawable.ic_circle }
        activity.click(R.id.microPhone)
        idleUntil { !audio.isMicrophoneMute }
    }

    @Test
    fun switchesTheCameraAndZoomsWithTheVolumeKeys() {
        val activity = start()
        // rotateCamera selects the front camera. Volume up is consumed and sets the zoom to 500,
        // and volume down brings it back to 0.
        activity.click(R.id.rotateCamera)
        assertTrue(activity.rtmpCamera1.isFrontCamera)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null))
        assertEquals(500, activity.rtmpCamera1.zoom)
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null)
        assertEquals(0, activity.rtmpCamera1.zoom)
    }

    @Test
    fun showsFreeAndRewardedPaidEmojiPictures() {
        // One free and one paid picture, for the category tapped below.
        answers["ImagesByCatID"] = """{"status":1,"result":{"images":[{"image":"smile.png","title":"Smile","catType":"free"},
            {"image":"star.png","title":"Star","catType":"paid"}]}}"""
        val activity = start()
        activity.click(R.id.emoji)
        // Categories appear in containerMain and a category's pictures in containerSub, each as a
        // fragment whose list is emojiRecyclerView. The lock shows only on the paid category.
        idleUntil { activity.findViewById<View>(R.id.containerMain).findViewById<View>(R.id.emojiRecyclerView) != null }
        val categories = activity.findViewById<View>(R.id.containerMain).findViewById<RecyclerView>(R.id.emojiRecyclerView)
        assertEquals(View.GONE, row(categories, 0).findViewById<View>(R.id.lockImage).visibility)
        assertEquals(View.VISIBLE, row(categories, 1).findViewById<View>(R.id.lockImage).visibility)
        row(categories, 0).performClick()
        idleUntil { activity.findViewById<View>(R.id.containerSub).findViewById<View>(R.id.emojiRecyclerView) != null }
        val pictures = activity.findViewById<View>(R.id.containerSub).findViewById<RecyclerView>(R.id.emojiRecyclerView)
        idleUntil { pictures.adapter?.itemCount == 2 }
        // The only call is for the first category's pictures, since start gives the activity its
        // app data without a request.
        assertEquals("action=ImagesByCatID&cat_id=1", requests.single())

        // A free picture shows at once in centerImage, and closeImage hides it; a paid one asks
        // first, and confirming shows it too.
        row(pictures, 0).performClick()
        assertEquals(View.VISIBLE, activity.visibility(R.id.centerImage))
        activity.click(R.id.closeImage)
        assertEquals(View.GONE, activity.visibility(R.id.centerImage))
        row(pictures, 1).performClick()
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        idleUntil { activity.visibility(R.id.centerImage) == View.VISIBLE }
        // A 500 for the paid category's pictures puts the generic text in containerSub's noData
        // view.
        errors["ImagesByCatID"] = 500
        row(categories, 1).performClick()
        idleUntil { activity.findViewById<View>(R.id.containerSub).findViewById<TextView>(R.id.noData)?.text == "Server Not Found..." }

        // closeFragment removes both fragments.
        activity.findViewById<View>(R.id.closeFragment).performClick()
        idleUntil { listOf(R.id.containerMain, R.id.containerSub).all { activity.supportFragmentManager.findFragmentById(it) == null } }
    }

    @Test
    fun appliesThePickedColoursToTheAdvertisementLine() {
        val activity = start()
        // The advertisement panel lists the app data's advertisement lines with addWeb hidden, and
        // tapping a line opens the colour dialog.
        activity.click(R.id.advertisement)
        assertEquals(View.VISIBLE, activity.visibility(R.id.bottomRvLay))
        assertEquals(View.GONE, activity.visibility(R.id.addWeb))
        val ads = activity.findViewById<RecyclerView>(R.id.commonRecyclerViewBottom)
        row(ads, 0).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        val swatches = dialog.findViewById<RecyclerView>(R.id.recyclerViewTv)
        // Taps go to the swatch list as a down and an up just inside the row's top-left corner, so
        // the pick passes through the list's own touch handling.
        fun tapSwatch(position: Int) = row(swatches, position).let {
            touch(swatches, MotionEvent.ACTION_DOWN, it.left + 1f, it.top + 1f)
            touch(swatches, MotionEvent.ACTION_UP, it.left + 1f, it.top + 1f)
        }
        // Swatch 1 sets the text colour. After tab 1, swatch 2 sets the background, and select
        // applies both colours and the text to the Advertisement line.
        tapSwatch(1)
        assertEquals(Color.parseColor("#f8fc00"), (dialog.findViewById<View>(R.id.textColorDialog).background as ColorDrawable).color)
        dialog.findViewById<TabLayout>(R.id.tabLay).getTabAt(1)!!.select()
        tapSwatch(2)
        assertEquals(Color.parseColor("#008afc"), (dialog.findViewById<View>(R.id.bacColor).background as ColorDrawable).color)
        dialog.findViewById<View>(R.id.select).performClick()
        val line = activity.findViewById<TextView>(R.id.Advertisement)
        assertEquals(View.VISIBLE, line.visibility)
        assertEquals("Welcome to the show", line.text)
        assertEquals(Color.parseColor("#f8fc00"), line.currentTextColor)
        assertEquals(Color.parseColor("#008afc"), (line.background as ColorDrawable).color)

        // Turning showAdsSwitch and selecting again hides the line.
        row(ads, 0).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.showAdsSwitch).performClick()
        dialog.findViewById<View>(R.id.select).performClick()
        assertEquals(View.GONE, line.visibility)
    }

    @Test
    fun savesWebAddressesAndOpensThemInThePage() {
        val activity = start()
        // urls opens the same panel with addWeb shown. An invalid address is refused by a snackbar
        // on the field, and a valid one is saved, trimmed, in url_array as a JSON array of
        // strings.
        activity.click(R.id.urls)
        assertEquals(View.VISIBLE, activity.visibility(R.id.addWeb))
        activity.click(R.id.addWeb)
        val dialog = ShadowDialog.getLatestDialog()
        val address = dialog.findViewById<EditText>(R.id.webText)
        address.setText("not an address")
        dialog.findViewById<View>(R.id.addUrl).performClick()
        idleUntil { snackbar(address) == "Not a Valid Url" }
        address.setText(" https://example.com ")
        dialog.findViewById<View>(R.id.addUrl).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("[\"https://example.com\"]", prefs.getStr("url_array"))

        // Closing and reopening the panel lists the saved address through AdapterWeb, whose tap
        // opens it in the WebView.
        activity.click(R.id.closeBottomRv)
        activity.click(R.id.urls)
        val pages = activity.findViewById<RecyclerView>(R.id.commonRecyclerViewBottom)
        row(pages, 0).performClick()
        val web = activity.findViewById<WebView>(R.id.webView)
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("https://example.com", shadowOf(web).lastLoadedUrl)
        shadowOf(web).setCanGoBack(true)
        // webBack goes back once when the page can go back, and closeWeb hides the view and loads
        // a blank page.
        activity.click(R.id.webBack)
        assertEquals(1, shadowOf(web).goBackInvocations)
        activity.click(R.id.closeWeb)
        assertEquals(View.GONE, web.visibility)
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun dragsTheLogoWithAnInsideIndicatorAndTheCentrePicture() {
        val activity = start()
        assertEquals(R.drawable.ic_slack, activity.findViewById<View>(R.id.logo).drawnFrom())
        assertEquals(View.GONE, activity.visibility(R.id.logodd))
        activity.click(R.id.logo)
        val handle = activity.findViewById<View>(R.id.logodd)
        val indicator = activity.findViewById<View>(R.id.indicatorLogo)
        idleUntil { handle.width > 0 }
        touch(handle, MotionEvent.ACTION_DOWN, 100f, 100f)
        assertEquals(R.drawable.indicator_green, indicator.drawnFrom())
        touch(handle, MotionEvent.ACTION_MOVE, -900f, 100f)
        touch(handle, MotionEvent.ACTION_MOVE, -900f, 100f)
        assertEquals(R.drawable.indicator_red, indicator.drawnFrom())
        // logoTick refuses with a toast while the indicator is red and keeps the handle. After
        // moving back, it hides both the handle and the indicator.
        activity.click(R.id.logoTick)
        assertEquals("Please make sure your logo is aligned in Screen", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, handle.visibility)
        touch(handle, MotionEvent.ACTION_MOVE, 100f, 100f)
        touch(handle, MotionEvent.ACTION_MOVE, 100f, 100f)
        assertEquals(R.drawable.indicator_green, indicator.drawnFrom())
        activity.click(R.id.logoTick)
        assertEquals(View.GONE, handle.visibility)
        assertEquals(View.GONE, indicator.visibility)

        activity.loadImage("smile.png")
        val picture = activity.findViewById<View>(R.id.centerImage)
        idleUntil { picture.width > 0 }
        // A drag from x 10 to x 60 moves the picture 50 pixels: its left margin and its left both
        // become the old left plus 50.
        val left = picture.left
        touch(picture, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(picture, MotionEvent.ACTION_MOVE, 60f, 10f)
        assertEquals(left + 50, (picture.layoutParams as RelativeLayout.LayoutParams).leftMargin)
        assertEquals(left + 50, picture.left)
    }
}
