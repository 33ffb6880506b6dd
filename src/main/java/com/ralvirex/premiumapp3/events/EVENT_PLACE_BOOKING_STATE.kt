package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Bus

/** How placing the booking goes: [booking] once BOOKED, [message] (a string resource) once FAILED. */
class EVENT_PLACE_BOOKING_STATE(val state: State, val booking: BookingContent? = null, val message: Int = 0) {
    enum class State { PLACING, BOOKED, FAILED }

    init {
        Bus.postEvent(this)
    }
}
