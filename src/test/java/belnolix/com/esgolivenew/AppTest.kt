package belnolix.com.esgolivenew

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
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
import org.robolectric.annotation.Config
import java.io.File
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Runs the app against a server of the test's own, which every request reaches as the JVM's proxy: the API's
 * through a CONNECT tunnel and TLS with the stand-in's certificate, which the JVM trusts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTest {
    val server = MockWebServer()
    val requests = mutableListOf<String>()
    /** The JSON answered to each action; an action with none gets its connection dropped. */
    val answers = mutableMapOf<String, String>()
    /** An HTTP error status answered to an action in place of its JSON. */
    val errors = mutableMapOf<String, Int>()
    val prefs by lazy { DataProcessor(RuntimeEnvironment.getApplication()) }

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            // After the CONNECT answer the socket switches to TLS, so the tunnelled API request
            // that follows is read in plain form.
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

            override fun dispatch(request: RecordedRequest): MockResponse {
                // The tunnel opening gets an empty 200 and is left out of requests; only API
                // bodies are listed.
                if (request.method == "CONNECT") return MockResponse()
                val body = request.body.readUtf8()
                // A body with no action is answered 404 and not recorded.
                val action = Regex("action=(\\w+)").find(body)?.groupValues?.get(1)
                    ?: return MockResponse().setResponseCode(404)
                requests += body
                // An error outranks an answer, so a test can set both and clear errors to move on
                // to the JSON.
                errors[action]?.let { return MockResponse().setResponseCode(it) }
                // The app shows a dropped connection as "Server Not Found...", the same as an
                // error status.
                val answer = answers[action] ?: return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                return MockResponse().setBody(answer)
            }
        }
        // The keystore the JVM trusts also holds this server's key, so one file and password serve
        // both; both javax.net.ssl properties must be set.
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keys.load(it, password) }
        val tls = SSLContext.getInstance("TLS")
        tls.init(KeyManagerFactory.getInstance("PKIX").apply { init(keys, password) }.keyManagers, null, null)
        // true makes the server expect a proxy CONNECT before the TLS handshake.
        server.useHttps(tls.socketFactory, true)
        server.start()
        // Each server takes a free port, so both proxy ports are reset per test; the proxy hosts
        // are not set here.
        System.setProperty("http.proxyPort", server.port.toString())
        System.setProperty("https.proxyPort", server.port.toString())
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    /**
     * Each round advances the looper clock 10 ms and sleeps 10 ms of real time so network threads
     * can deliver; 500 rounds, about 5 s of each, then fails.
     */
    fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** Presses a button of an AlertDialog (either kind), whose handler runs from the main looper. */
    fun press(dialog: Dialog, which: Int) {
        ((dialog as? androidx.appcompat.app.AlertDialog)?.getButton(which) ?: (dialog as AlertDialog).getButton(which)).performClick()
        // Runs what the click posted to the main looper before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Looks from the root view, where a snackbar is attached; null while none is showing.
     */
    fun snackbar(view: View): String? =
        view.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun snackbar(activity: Activity) = snackbar(activity.window.decorView)
}
