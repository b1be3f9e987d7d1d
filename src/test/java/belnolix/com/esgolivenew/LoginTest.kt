/*
 * Drives LoginActivity's sign-in and sign-up forms against AppTest's server. It checks the field
 * errors, the exact bodies posted, the snackbar shown for a refusal or an unanswered call, and
 * what is stored in prefs. Replies arrive on the main looper, so each wait goes through idleUntil
 * rather than asserting right after the tap.
 */
package belnolix.com.esgolivenew

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import belnolix.com.esgolivenew.ui.LoginActivity
import belnolix.com.esgolivenew.ui.SetUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    /**
     * A successful reply; opensSetUp expects its id and name to be stored.
     */
    private val user = """{"status":1,"result":{"userdata":{"id":"7","name":"Ann","username":"ann@x.com"}}}"""

    private fun fill(activity: FragmentActivity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    private fun tap(activity: FragmentActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Waits for the next started activity, then checks that it is SetUpActivity and that the login
     * flag, user id and name were saved from the reply.
     */
    private fun opensSetUp(activity: LoginActivity) {
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(SetUpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(prefs.getBool("login"))
        assertEquals("7", prefs.getStr("user_id"))
        assertEquals("Ann", prefs.getStr("name"))
    }

    @Test
    fun signInStoresTheUserAndOpensSetUp() {
        answers["Login"] = user
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        fill(activity, R.id.username to "ann@x.com", R.id.password to "secret1")
        tap(activity, R.id.login)
        opensSetUp(activity)
        // Fields arrive in declared order and URL-encoded, so the @ becomes %40; single() also
        // proves that exactly one call was made.
        assertEquals("action=Login&username=ann%40x.com&password=secret1", requests.single())
        // The first request the server took is the CONNECT that opened the tunnel, which shows the
        // call went through the proxy to the API's host.
        assertEquals("CONNECT 203.0.113.10:443 HTTP/1.1", server.takeRequest().requestLine)
    }

    /**
     * The email is checked first: while it fails, the password keeps no error. Only after a valid
     * email is the one-character password refused, and no call is made.
     */
    @Test
    fun signInChecksTheEmailThenThePassword() {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        fill(activity, R.id.username to "ann", R.id.password to "1")
        tap(activity, R.id.login)
        assertEquals(activity.getString(R.string.email_not_valid), activity.findViewById<EditText>(R.id.username).error)
        assertEquals(null, activity.findViewById<EditText>(R.id.password).error)
        fill(activity, R.id.username to "ann@x.com")
        tap(activity, R.id.login)
        assertEquals(activity.getString(R.string.invalid_password), activity.findViewById<EditText>(R.id.password).error)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun signInShowsTheServerMessageOrThatNoServerAnswered() {
        // The dispatcher checks errors before answers, so the first tap gets HTTP 500 and the
        // generic text. Once errors is cleared, the refusal's own message shows; once answers is
        // cleared, the dropped connection gives the generic text again.
        answers["Login"] = """{"status":0,"message":"Invalid email or password"}"""
        errors["Login"] = 500
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        fill(activity, R.id.username to "ann@x.com", R.id.password to "secret1")
        tap(activity, R.id.login)
        idleUntil { snackbar(activity) == "Server Not Found..." }
        errors.clear()
        tap(activity, R.id.login)
        idleUntil { snackbar(activity) == "Invalid email or password" }
        answers.clear()
        tap(activity, R.id.login)
        idleUntil { snackbar(activity) == "Server Not Found..." }
        assertFalse(prefs.getBool("login"))
    }

    @Test
    fun aStoredLoginForwardsToSetUpAndLogoutClearsTheStoredData() {
        // With the login flag set, the activity forwards to SetUpActivity and finishes before any
        // input.
        prefs.setBool("login", true)
        val forwarded = Robolectric.setupActivity(LoginActivity::class.java)
        assertEquals(SetUpActivity::class.java.name, shadowOf(forwarded).nextStartedActivity.component?.className)
        assertTrue(forwarded.isFinishing)

        // A stored user id without the login flag keeps the form shown with checkstatus gone, and
        // logout then empties the user id.
        prefs.setBool("login", false)
        prefs.setStr("user_id", "7")
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.checkstatus).visibility)
        tap(activity, R.id.logout)
        assertEquals("", prefs.getStr("user_id"))
    }

    @Test
    fun signUpRegistersTheUserAndOpensSetUp() {
        answers["UserAdd"] = user
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        // The sign-up form arrives by navigation, which commits on the looper, so the test waits
        // for its name field. The form reuses the username, password and login ids.
        tap(activity, R.id.signUpNow)
        idleUntil { activity.findViewById<View>(R.id.name) != null }
        fill(activity, R.id.name to "Ann", R.id.username to "ann@x.com", R.id.password to "secret1")
        tap(activity, R.id.login)
        opensSetUp(activity)
        assertEquals("action=UserAdd&name=Ann&username=ann%40x.com&password=secret1", requests.single())
    }

    @Test
    fun signUpChecksEachFieldShowsTheServerMessageAndGoesBack() {
        answers["UserAdd"] = """{"status":0,"message":"This email is already registered"}"""
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        tap(activity, R.id.signUpNow)
        idleUntil { activity.findViewById<View>(R.id.name) != null }
        val error = { id: Int -> activity.findViewById<EditText>(id).error?.toString() }
        tap(activity, R.id.login)
        assertEquals(activity.getString(R.string.invalid_name), error(R.id.name))
        fill(activity, R.id.name to "Ann", R.id.username to "ann")
        tap(activity, R.id.login)
        assertEquals(activity.getString(R.string.invalid_username), error(R.id.username))
        fill(activity, R.id.username to "ann@x.com", R.id.password to "12345")
        tap(activity, R.id.login)
        assertEquals(activity.getString(R.string.invalid_password), error(R.id.password))
        assertEquals(0, server.requestCount)
        fill(activity, R.id.password to "123456")
        tap(activity, R.id.login)
        idleUntil { snackbar(activity) == "This email is already registered" }
        // The same 500 gives the generic text on sign-up too, and no login is stored.
        errors["UserAdd"] = 500
        tap(activity, R.id.login)
        idleUntil { snackbar(activity) == "Server Not Found..." }
        assertFalse(prefs.getBool("login"))

        // loginNow goes back to the nav_login destination, so the name field disappears.
        tap(activity, R.id.loginNow)
        idleUntil { activity.findViewById<View>(R.id.name) == null }
        assertEquals(R.id.nav_login, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id)
    }
}
