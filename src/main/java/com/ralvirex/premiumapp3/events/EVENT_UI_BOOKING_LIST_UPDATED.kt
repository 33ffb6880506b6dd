/*
 * An empty event; its init block posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UI_BOOKING_LIST_UPDATED {
    init {
        Bus.postEvent(this)
    }
}
