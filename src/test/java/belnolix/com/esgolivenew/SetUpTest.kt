/*
 * Exercises SetUpActivity: loading the user's streams with the Streamdata action, showing own
 * saved streams and server streams in two tabs, adding and deleting own streams, picking one or
 * two destinations, the checks and permission requests before going live, and logout. start stores
 * a user id, sets the reply, and waits until the loading view hides, which happens after a reply
 * or a failure alike.
 */
package belnolix.com.esgolivenew

import android.Manifest
import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import belnolix.com.esgolivenew.data.model.maindata.StreamItem
import belnolix.com.esgolivenew.ui.LoginActivity
import belnolix.com.esgolivenew.ui.SetUpActivity
import belnolix.com.esgolivenew.ui.main.StreamActivity
import belnolix.com.esgolivenew.utils.Constant
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class SetUpTest : AppTest() {
    /**
     * Two server streams. Going live stores each one's streamUrl with its streamKey appended; for
     * One, that is its url followed by k1.
     */
    private val streams = """{"status":1,"result":{"stream":[
        {"title":"One","image":"","streamUrl":"rtmp://a/live/","streamKey":"k1"},
        {"title":"Two","image":"","streamUrl":"rtmp://b/live/","streamKey":"k2"}]}}"""
    /**
     * The permissions goLive asks for; a test grants all of them to get past the check.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * A null answer leaves answers as it is, so a test that cleared it gets a dropped connection.
     */
    private fun start(answer: String? = streams): SetUpActivity {
        prefs.setStr("user_id", "7")
        answer?.let { answers["Streamdata"] = it }
        val activity = Robolectric.setupActivity(SetUpActivity::class.java)
        idleUntil { activity.findViewById<View>(R.id.loading).visibility == View.GONE }
        return activity
    }

    /**
     * The list is read anew on each use, since switching tabs changes what the one list shows.
     */
    private val SetUpActivity.list get() = findViewById<RecyclerView>(R.id.recyclerList)

    private fun SetUpActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SetUpActivity.tab(position: Int) = findViewById<TabLayout>(R.id.tabLay).getTabAt(position)!!.select()

    /**
     * Rows are laid out on the looper after the adapter changes, so this waits for the holder.
     */
    private fun SetUpActivity.row(position: Int): View {
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun SetUpActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun loadsTheServerDataAndListsOwnAndServerStreamsInTwoTabs() {
        // Own streams are read from my_stream_lists as a JSON array. Tab 0 lists that one entry,
        // and tab 1 lists the two from the server.
        prefs.setStr("my_stream_lists", """[{"title":"Mine","streamUrl":"rtmp://m/","streamKey":"x"}]""")
        val activity = start()
        assertEquals("action=Streamdata&user_id=7", requests.single())
        // The parsed reply is kept in Constant.mainDataList, the same field StreamTest fills
        // before starting StreamActivity.
        assertEquals(1, Constant.mainDataList.status)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tabLay).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.add_new).visibility)
        assertEquals(1, activity.list.adapter!!.itemCount)
        activity.tab(1)
        assertEquals(2, activity.list.adapter!!.itemCount)
        activity.tab(0)
        assertEquals("Mine", (activity.row(0).findViewById<TextView>(R.id.title)).text)
    }

    @Test
    fun loadingShowsTheServerMessageOrThatNoServerAnswered() {
        // A refusal's text comes from result.message, and the tabs stay hidden.
        val refused = start("""{"status":0,"result":{"message":"Unknown user"}}""")
        idleUntil { snackbar(refused) == "Unknown user" }
        assertEquals(View.GONE, refused.findViewById<View>(R.id.tabLay).visibility)
        errors["Streamdata"] = 500
        // A 500, and after clearing answers a dropped connection, both give the generic text.
        idleUntil { snackbar(start()) == "Server Not Found..." }
        errors.clear()
        answers.clear()
        val failed = start(null)
        idleUntil { snackbar(failed) == "Server Not Found..." }
    }

    @Test
    fun addsOwnStreamsAndDeletesThemWithALongPress() {
        val activity = start()
        activity.click(R.id.add_new)
        val dialog = ShadowDialog.getLatestDialog()
        // Adding with empty fields is refused by a snackbar inside the dialog, found through its
        // DialogMain view.
        dialog.findViewById<View>(R.id.addUrl).performClick()
        idleUntil { snackbar(dialog.findViewById<View>(R.id.DialogMain)) == "Please Enter All the fields" }
        dialog.findViewById<EditText>(R.id.title).setText("Mine")
        // The address and key are saved without their surrounding spaces, the title is kept as
        // typed, and a valid add closes the dialog at once.
        dialog.findViewById<EditText>(R.id.serverUrl).setText(" rtmp://m/live/ ")
        dialog.findViewById<EditText>(R.id.streamKey).setText("key ")
        dialog.findViewById<View>(R.id.addUrl).performClick()
        assertFalse(dialog.isShowing)
        val saved = Gson().fromJson(prefs.getStr("my_stream_lists"), Array<StreamItem>::class.java).single()
        assertEquals(listOf("Mine", "rtmp://m/live/", "key"), listOf(saved.title, saved.streamUrl, saved.streamKey))
        assertEquals(1, activity.list.adapter!!.itemCount)

        // A long press asks for confirmation; confirming deletes the entry and leaves an empty
        // JSON array in my_stream_lists.
        activity.row(0).performLongClick()
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        assertEquals("[]", prefs.getStr("my_stream_lists"))
        assertEquals(0, activity.list.adapter!!.itemCount)
    }

    @Test
    fun picksTheFirstAndTheSecondDestination() {
        val activity = start()
        activity.tab(1)
        activity.row(0).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.streamDataLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noChannelSelected).visibility)
        assertEquals("One", activity.text(R.id.streamTitle))
        assertEquals("rtmp://a/live/", activity.text(R.id.streamUrl))
        activity.click(R.id.addStream)
        activity.click(R.id.checkStream2)
        assertFalse(activity.findViewById<CheckBox>(R.id.checkStream1).isChecked)
        activity.row(1).performClick()
        assertEquals("Two", activity.text(R.id.streamTitle2))
        assertEquals("One", activity.text(R.id.streamTitle))
    }

    @Test
    fun goLiveRefusesEqualDestinationsAndOpensTheStreamOnceAllowed() {
        val activity = start()
        activity.tab(1)
        activity.row(0).performClick()
        activity.click(R.id.addStream)
        activity.click(R.id.checkStream2)
        activity.row(0).performClick()
        activity.click(R.id.goLive)
        idleUntil { snackbar(activity) == "Both Streaming url's could not be same" }
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        activity.row(1).performClick()
        shadowOf(activity.application).grantPermissions(*permissions)
        activity.click(R.id.goLive)
        assertEquals(StreamActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("rtmp://a/live/k1", prefs.getStr("stream_url"))
        assertEquals("One", prefs.getStr("stream_name"))
        assertEquals("rtmp://b/live/k2", prefs.getStr("stream_url2"))
        assertEquals("Two", prefs.getStr("stream_name2"))
    }

    @Test
    fun goLiveAsksForThePermissionsUntilGrantedOrSentToSettings() {
        // goLive without the permissions requests them with request code 0. Clearing the started
        // activities means the next check sees only what the dialogs start.
        val activity = start()
        activity.tab(1)
        activity.row(0).performClick()
        activity.click(R.id.goLive)
        assertEquals(0, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(activity).clearNextStartedActivities()

        // Denied and no rationale: never ask again, so Grant opens the app's settings
        activity.onRequestPermissionsResult(0, permissions, IntArray(4) { -1 })
        val never = ShadowDialog.getLatestDialog() as AlertDialog
        press(never, DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // With a rationale, the app explains first, and a denial asks again
        permissions.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        activity.click(R.id.goLive)
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(never, rationale)
        assertTrue(rationale.isShowing)
        press(rationale, DialogInterface.BUTTON_NEUTRAL)
        activity.onRequestPermissionsResult(0, permissions, IntArray(4) { -1 })
        // A different latest dialog shows the denial raised a new one, and this time no settings
        // screen opened.
        assertNotSame(rationale, ShadowDialog.getLatestDialog())
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Grant on the rationale hands over to the system's prompt, with no second rationale over it
        val granting = start()
        granting.tab(1)
        granting.row(0).performClick()
        granting.click(R.id.goLive)
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        press(first, DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, shadowOf(granting).lastRequestedPermission.requestCode)
        assertSame(first, ShadowDialog.getLatestDialog())
    }

    @Test
    fun logoutClearsTheStoredDataAndReturnsToSignIn() {
        // Logout asks for confirmation; confirming returns to LoginActivity, finishes this
        // activity and empties the stored user id.
        val activity = start()
        activity.click(R.id.logout)
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertEquals("", prefs.getStr("user_id"))
    }
}
