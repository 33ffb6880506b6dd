/*
 * Carries a booking id and posts itself to Bus when built.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_CHECK_BOOKING_STATUS_RESPONSE(val bookingId: Int) {
    init {
        Bus.postEvent(this)
    }
}
