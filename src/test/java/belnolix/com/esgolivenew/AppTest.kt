package belnolix.com.esgolivenew

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import belnolix.com.esgolivenew.data.prefrence.DataProcessor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the app against a server of the test's own, which every request reaches as the JVM's proxy. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    val requests = mutableListOf<String>()
    /** The JSON answered to each action; an action with none gets its connection dropped. */
    val answers = mutableMapOf<String, String>()
    val prefs by lazy { DataProcessor(RuntimeEnvironment.getApplication()) }

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                requests += body
                val action = Regex("action=(\\w+)").find(body)?.groupValues?.get(1)
                    ?: return MockResponse().setResponseCode(404)
                val answer = answers[action] ?: return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                return MockResponse().setBody(answer)
            }
        }
        server.start()
        System.setProperty("http.proxyPort", server.port.toString())
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun snackbar(view: View): String? =
        view.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun snackbar(activity: Activity) = snackbar(activity.window.decorView)
}
