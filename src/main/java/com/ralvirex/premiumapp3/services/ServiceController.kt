/*
 * Holds start-up flags that other controllers write, such as SettingsController setting timedOut,
 * and turns them into a UIState. When more than one flag applies, a fixed priority order decides
 * the state. create registers LoadingController on the bus and fires EVENT_INITIALISE, whose
 * handler here resets every flag and sets the state back to STARTING. Callbacks handed to
 * runCallback before startRunning wait in a list and are posted to the main thread once the app
 * runs. Logging out clears the registration and booking-list flags and asks for a fresh state.
 */
package com.ralvirex.premiumapp3.services

import android.os.Handler
import android.os.Looper
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE
import com.ralvirex.premiumapp3.utils.Bus
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The app's start-up state machine: the flags set along the start (preferences, login, booking list)
 * give the UI state, which sendUIStateRequest publishes on the main thread.
 */
object ServiceController : KoinComponent {

    enum class UIState : Serializable {
        STARTING,
        READY,
        BAD_NETWORK,
        UPDATE_GOOGLE,
        APP_NOT_ENABLED,
        UPDATE_REQUIRED,
        REGISTRATION_OR_LOGIN,
        TERMS_UPDATE;

        /**
         * The floating button shows only when the app is ready or waiting for login or
         * registration.
         */
        fun showFab(): Boolean = this == READY || this == REGISTRATION_OR_LOGIN

        val isStarting: Boolean
            get() = this == STARTING
    }

    private val settingsController: SettingsController by inject()
    /**
     * Bound to the main looper, so everything posted here runs on the main thread, including the
     * write to state.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Filled by runCallback while not running and emptied by startRunning.
     */
    private val pendingCallbacks = mutableListOf<() -> Unit>()

    private var created = false
    private var running = false

    var loginAttempted = false
    var isUpdateRequired = false
    var timedOut = false
    var registering = false
    var bookingListAttempted = false

    val isRegistering: Boolean
        get() = registering

    var state: UIState = UIState.STARTING
        private set

    init {
        Bus.registerSubscriber(this)
    }

    /** A fresh start: every controller drops what it held. */
    fun create() {
        created = true
        Bus.registerSubscriber(LoadingController)
        EVENT_INITIALISE()
    }

    fun isCreated(): Boolean = created

    fun startRunning() {
        running = true
        // The list is copied and cleared before posting, so callbacks queued during the posting
        // stay for the next start.
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { handler.post(ServiceRunnable(it, 0)) }
    }

    fun stopRunning() {
        running = false
    }

    fun isRunning(): Boolean = running

    fun isPreferencesLoaded(): Boolean = settingsController.appPreferencesLoaded

    fun isBookingListAttempted(): Boolean = bookingListAttempted

    fun sendUIStateRequest() {
        // The state is computed when the main thread runs this block, not when the request is
        // made, so flags set in between are counted.
        handler.post {
            state = currentState()
            EVENT_UI_STATE_RESPONSE()
        }
    }

    /** Runs the callback on the main thread once the app is running (at once if it is). */
    fun postWhenRunning(callback: () -> Unit) {
        handler.post(ServiceRunnable(callback, 1))
    }

    @JvmStatic
    fun executeCallback(callback: () -> Unit) {
        callback()
    }

    @JvmStatic
    fun runCallback(callback: () -> Unit) {
        // When running, the callback runs at once on the caller's thread; otherwise it waits for
        // startRunning.
        if (running) executeCallback(callback) else pendingCallbacks += callback
    }

    /**
     * The first matching case wins. For example, timedOut gives BAD_NETWORK even before
     * preferences load. A user who is not logged in gets REGISTRATION_OR_LOGIN even while the
     * booking list is still unattempted.
     */
    private fun currentState(): UIState = when {
        timedOut -> UIState.BAD_NETWORK
        !settingsController.appPreferencesLoaded -> UIState.STARTING
        !settingsController.isAppEnabled -> UIState.APP_NOT_ENABLED
        isUpdateRequired -> UIState.UPDATE_REQUIRED
        !loginAttempted -> UIState.STARTING
        registering || !ProfileController.isLoggedIn() -> UIState.REGISTRATION_OR_LOGIN
        ProfileController.isTermsOutOfDate -> UIState.TERMS_UPDATE
        !bookingListAttempted -> UIState.STARTING
        else -> UIState.READY
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        registering = false
        // The booking list must be fetched again after the next login; loginAttempted is left set.
        bookingListAttempted = false
        sendUIStateRequest()
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        loginAttempted = false
        isUpdateRequired = false
        timedOut = false
        registering = false
        bookingListAttempted = false
        // The state is set directly here; no UI state event is sent.
        state = UIState.STARTING
    }
}
