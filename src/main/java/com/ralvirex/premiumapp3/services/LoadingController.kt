/*
 * Records in loading whether the waiting screen is up, which isLoading reads, and turns each
 * progress request into a show or dismiss event.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_SHOW
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Tracks the waiting screen: progress requests from any thread become show/dismiss on the main thread. */
object LoadingController {

    private var loading = false

    fun isLoading(): Boolean = loading

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_PROGRESS_VIEW) {
        // Only PROGRESS_WAITING_SHOW shows the screen; every other status clears the flag and
        // dismisses it.
        if (event.status == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW) {
            loading = true
            EVENT_PROGRESS_VIEW_SHOW()
        } else {
            loading = false
            EVENT_PROGRESS_VIEW_DISMISS()
        }
    }
}
