/*
 * On each call, sends a booking status check for whatever booking the view model currently holds.
 */
package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.TrackingController

internal class CheckBookingStatusCallback(
    private val viewModel : TrackingViewModel
): () -> Unit {
    override operator fun invoke() {
        TrackingController.sendCheckBookingStatus(viewModel.bookingId)
    }

}
