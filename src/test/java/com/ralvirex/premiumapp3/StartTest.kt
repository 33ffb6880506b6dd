/*
 * Launches the real app against a local test server for each test and checks where the launch
 * ends: a new user, a server that cannot be reached, and an app version that is too old. Each test
 * instance gets its own StubServer; start() points the app at it through system properties before
 * AppHost launches the activity. tearDown stops the server, clears server.url and stops Koin, so
 * the next launch begins fresh. restart() destroys the current activity and launches again against
 * the same running server.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.controls.RevealLayout
import com.ralvirex.premiumapp3.ui.fragments.BadNetworkFragment
import com.ralvirex.premiumapp3.ui.fragments.LoadingFragment
import com.ralvirex.premiumapp3.ui.fragments.MapFragment
import com.ralvirex.premiumapp3.ui.fragments.VersionUpdateFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import server.StubServer
import server.opayoUrl
import server.payPalUrl
import java.net.ServerSocket

/** The start as Android runs it (the manifest's Application, then its launcher activity), one process per case. */
abstract class StartCase {
    protected val server = StubServer()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("server.url")
        // Stops Koin's global context so the next launch can start it again.
        stopKoin()
    }

    /**
     * Kept so that restart() and the tests can drive the activity's lifecycle.
     */
    protected var app: ActivityController<out Activity>? = null

    /**
     * The default url starts the server only when no url is passed; restart passes server.url, so
     * the server is not started twice.
     */
    protected fun start(url: String = server.start().url, extras: (Intent) -> Unit = {}): Activity {
        System.setProperty("server.url", url)
        System.setProperty("opayo.url", server.opayoUrl)
        System.setProperty("paypal.url", server.payPalUrl)
        // The properties are set before launch, and 1500 ms of AppHost time lets the first server
        // round trips finish.
        return AppHost.launch(extras).also { app = it }.get().also { AppHost.run(1500) }
    }

    /** The user leaves the app and starts it again. */
    protected fun restart(extras: (Intent) -> Unit = {}): Activity {
        // The old activity goes through pause, stop and destroy before the new launch.
        app!!.pause().stop().destroy()
        return start(server.url, extras)
    }

    /** The map and the loading overlay, which stay behind every screen. */
    protected val backdrop = listOf(MapFragment::class.java, LoadingFragment::class.java)

    protected fun shownFragments(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    protected fun message(activity: Activity) = activity.findViewById<TextView>(R.id.message).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class StartNewUserTest : StartCase() {
    @Test
    fun newUserReachesSignInState() {
        val activity = start()
        assertEquals(UIState.REGISTRATION_OR_LOGIN, ServiceController.state)
        // The load-up screen is the RevealLayout directly under the content view, and it must be
        // gone once the sign-in state is reached.
        val loadUpScreen = activity.findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<RevealLayout>().single()
        assertEquals(View.GONE, loadUpScreen.visibility)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartServerDownTest : StartCase() {
    @Test
    fun serverDownShowsBadNetwork() {
        // Binding port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so the app's connections fail.
        val closedPort = ServerSocket(0).use { it.localPort }
        val activity = start("http://localhost:$closedPort/api/")
        assertEquals(UIState.BAD_NETWORK, ServiceController.state)
        assertEquals(listOf(BadNetworkFragment::class.java), shownFragments(activity) - backdrop)
        assertEquals(activity.getString(R.string.bad_network_message), message(activity))
    }
}

@RunWith(RobolectricTestRunner::class)
class StartVersionTooOldTest : StartCase() {
    @Test
    fun oldVersionShowsUpdateRequired() {
        // A minimum version of 2.0 is expected to be above the running app's version, so the
        // launch stops in UPDATE_REQUIRED.
        server.data["profile"].asJsonObject.addProperty("minimumAppVersion", "2.0")
        val activity = start()
        assertEquals(UIState.UPDATE_REQUIRED, ServiceController.state)
        assertEquals(listOf(VersionUpdateFragment::class.java), shownFragments(activity) - backdrop)
    }
}
