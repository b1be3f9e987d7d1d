package belnolix.com.esgolivenew

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on its Robolectric host, as a phone's launcher would: the manifest's launcher activity is
 * started and the main looper runs, then the screen is saved as a PNG. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // Finds the launcher activity from the manifest rather than naming it; first() throws if
        // none is declared.
        val name = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        // The class is only known at run time, hence the unchecked cast; setup() creates, starts
        // and resumes it.
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launch).setup().get()
        // Fifty rounds of idle plus 20 ms sleep, about one second, let network replies and posted
        // work land before drawing.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val view = activity.window.decorView
        // Needs a laid-out decor view: a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The "screen" system property picks the path; otherwise target/screen.png under the
        // working directory.
        val file = File(System.getProperty("screen", "target/screen.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${activity.javaClass.simpleName} saved to $file")
    }
}
