package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE

internal class BookingEventHandler(
    private val event : EVENT_UI_USER_EVENT_MESSAGE,
    private val viewModel : TrackingViewModel
) {
    operator fun invoke() {
        // Events for other bookings are ignored, so only this booking triggers a status recheck.
        if (event.event.bookingId!=viewModel.bookingId)
            return //not interested in this booking
        //Check the booking status for any changes
        viewModel.checkBookingTracking()
    }
}
