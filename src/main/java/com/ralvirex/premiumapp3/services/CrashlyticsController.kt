package com.ralvirex.premiumapp3.services

import android.util.Log
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent

/** The app's crash and breadcrumb log, written to Logcat (no crash-reporting service here). */
object CrashlyticsController {

    private const val TAG = "Crashlytics"

    init {
        Bus.registerSubscriber(this)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun log(tag: String, message: String) {
        Log.i(TAG, "$tag: $message")
    }

    fun recordException(exception: Throwable) {
        Log.e(TAG, "Recorded exception", exception)
    }

    @Subscribe
    fun handle(event: SubscriberExceptionEvent) {
        recordException(event.throwable)
    }
}
