package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralvirex.premiumapp3.services.ServiceController
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import server.opayoUrl
import server.payPalUrl
import server.stripeUrl
import java.io.File
import java.time.Duration

/**
 * The start command's host. Robolectric starts the app from its manifest as Android would: the Application, then
 * the launcher activity, against the stand-in server. It keeps the app running on its screens, printing the
 * visible texts of each screen it reaches and writing a screenshot of it to target/screens where native graphics run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun run() {
        val activity = launch().get()
        val seconds = System.getProperty("app.seconds")?.toLong() ?: Long.MAX_VALUE / 2000
        var shown = ""
        var screens = 0
        repeat((seconds * 10).toInt().coerceAtLeast(1)) {
            run(100)
            val fragments = (activity as FragmentActivity).supportFragmentManager.fragments
                .filter { it.isVisible }.joinToString { it.javaClass.simpleName }
            val texts = "[$fragments] ${ServiceController.state}\n" + visibleTexts(activity.window.decorView).joinToString("\n")
            if (texts != shown) {
                shown = texts
                println("--- screen ${++screens}: $texts")
                screenshot(activity, File("target/screens/screen-$screens.png"))
            }
        }
    }

    companion object {
        /** Launches the activity that the manifest names as the launcher. */
        fun launch(extras: (Intent) -> Unit = {}): ActivityController<out Activity> {
            val context = RuntimeEnvironment.getApplication()
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.also(extras)
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
            return Robolectric.buildActivity(activityClass, intent).setup()
        }

        /** Lets the app run for about [millis] ms: the main looper's clock and the network threads both go on. */
        fun run(millis: Long) {
            var left = millis
            while (left > 0) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                left -= 20
            }
        }

        fun visibleTexts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun screenshot(activity: Activity, file: File) = runCatching {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

/** The start command: the stand-in server, then the app on Robolectric (app.seconds: how long; default until stopped). */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val server = StubServer(System.getProperty("server.port")?.toInt() ?: 0).start()
    System.setProperty("server.url", server.url)
    System.setProperty("opayo.url", server.opayoUrl)
    System.setProperty("paypal.url", server.payPalUrl)
    System.setProperty("stripe.url", server.stripeUrl)
    println("Stand-in server at ${server.url}")
    val result = JUnitCore.runClasses(AppHost::class.java)
    result.failures.forEach { println(it.trace) }
    server.stop()
    System.exit(if (result.wasSuccessful()) 0 else 1)
}
