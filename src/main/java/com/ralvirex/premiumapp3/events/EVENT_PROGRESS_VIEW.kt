/*
 * status picks one of the two Status values; construction posts the event to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_PROGRESS_VIEW(val status: Status) {
    enum class Status { PROGRESS_WAITING_SHOW, PROGRESS_WAITING_DISMISS }

    init {
        Bus.postEvent(this)
    }
}
