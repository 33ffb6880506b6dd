/*
 * Each scheduled block becomes a TimerTask posted to a single main-looper Handler, and cancelling
 * the task removes it from that handler.
 */
package com.ralvirex.premiumapp3.utils

import android.os.Handler
import android.os.Looper
import java.util.TimerTask

/** Runs blocks on the main thread after a delay, once or repeatedly, until cancelled. */
object Timer {
    private val handler = Handler(Looper.getMainLooper())

    fun schedule(delay: Long, block: () -> Unit): TimerTask =
        MainThreadTask(null, block).also { handler.postDelayed(it, delay) }

    fun schedule(delay: Long, period: Long, block: () -> Unit): TimerTask =
        MainThreadTask(period, block).also { handler.postDelayed(it, delay) }

    private class MainThreadTask(private val period: Long?, private val block: () -> Unit) : TimerTask() {
        override fun run() {
            // The next run is posted before block runs, so a cancel inside block still removes it,
            // and the period is counted from one start to the next.
            if (period != null) handler.postDelayed(this, period)
            block()
        }

        override fun cancel(): Boolean {
            handler.removeCallbacks(this)
            return super.cancel()
        }
    }
}
