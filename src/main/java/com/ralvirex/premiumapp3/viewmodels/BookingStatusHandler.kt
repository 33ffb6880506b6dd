package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE

internal class BookingStatusHandler(
    private val event : EVENT_CHECK_BOOKING_STATUS_RESPONSE,
    private val viewModel : TrackingViewModel
) {
    operator fun invoke() {
        if (event.bookingId!=viewModel.bookingId)
        //not interested in this booking
            return
        val booking = viewModel.booking
        // Expects the booking to be loaded once ids match; a cancelled booking skips the tracking
        // recheck.
        if (booking!!.isCancelled) return //don't do anything

        //Check the booking status for any changes
        viewModel.checkBookingTracking()
    }
}
