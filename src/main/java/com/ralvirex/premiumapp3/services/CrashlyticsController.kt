/*
 * Writes breadcrumbs at info level and recorded exceptions at error level to Logcat under one tag.
 * It registers itself on the bus on first use, so exceptions that the bus reports from its
 * subscribers reach recordException. logMethodCaller puts the calling method names, read from the
 * current thread's stack, in front of a message.
 */
package com.ralvirex.premiumapp3.services

import android.util.Log
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import java.util.Optional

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
        // The caller's tag goes into the message text; the Logcat tag stays the same.
        Log.i(TAG, "$tag: $message")
    }

    /** Logs the message under the method that called this one, and that method's caller. */
    fun logMethodCaller(message: String) {
        val name: (StackTraceElement) -> String = { "${it.className.substringAfterLast('.')}.${it.methodName}" }
        val trace = Optional.of(Thread.currentThread().stackTrace)
        val method = trace.map(CrashlyticsLogFunction(name, 0)).orElse("")
        val methodCaller = trace.map(CrashlyticsLogFunction(name, 1)).orElse("")
        // Reads as "Caller.method > Class.method: message", and a frame that is not found leaves
        // an empty name.
        log("$methodCaller > $method: $message")
    }

    @JvmStatic
    fun method(trace: Any, name: (StackTraceElement) -> String) = frameAbove(trace, 1)?.let(name)

    @JvmStatic
    fun methodCaller(trace: Any, name: (StackTraceElement) -> String) = frameAbove(trace, 2)?.let(name)

    /**
     * Counts from the logMethodCaller frame: Thread.getStackTrace lists the innermost frame first,
     * so own+1 is the method that called logMethodCaller and own+2 is its caller. If no such frame
     * exists, own is -1 and the lookup falls to indices 0 and 1; an index past the end gives null.
     */
    private fun frameAbove(trace: Any, above: Int): StackTraceElement? {
        val frames = trace as Array<*>
        val own = frames.indexOfFirst { it is StackTraceElement && it.methodName == "logMethodCaller" }
        return frames.getOrNull(own + above) as StackTraceElement?
    }

    fun recordException(exception: Throwable) {
        Log.e(TAG, "Recorded exception", exception)
    }

    @Subscribe
    fun handle(event: SubscriberExceptionEvent) {
        recordException(event.throwable)
    }
}
