package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame

internal class CarDetailsHandler(
    private val event : EVENT_GET_CAR_DETAILS_RESPONSE,
    private val viewModel : TrackingViewModel
) {
    operator fun invoke() {
        if (event.bookingId!=viewModel.bookingId)
            return //not relevant
        val booking = viewModel.booking ?: return
        if (!booking.isCurrent) return  //don't do anything if booking is pending

        // A null vehicleDetails changes nothing; details without a call sign are dropped before
        // the booking is touched.
        val details = event.vehicleDetails //update car details if available
        if (details != null) {
            val callSign = details.vehicleCallSign
                ?: return //invalid details
            val latLng = details.vehicleLatLng

            val heading = details.vehicleHeading

            //Maybe have a new car associated with this booking, this may be different
            //from the 'assigned' car passed in the original booking enq. response
            booking.vehicleDetails=details

            // Details and call sign are stored and the view refreshed before the location checks,
            // so they apply even when the position is unusable or unchanged.
            viewModel.vehicleCallSign=callSign

            //update the arrive time display straight away
            viewModel.updateView()

            if (isNullIsland(latLng))
                return  //invalid location...

            //Now check to see if the location has changed
            if (!isNullIsland(viewModel.snappedTaxiLocation) && isSame(viewModel.snappedTaxiLocation, latLng, 10))
                return  //nothing to do...

            //just return if the position isn't changed
            if (!isNullIsland(viewModel.rawTaxiLatLng) && isSame(viewModel.rawTaxiLatLng, latLng, 10))
                return

            // OK Cache the position in order to compare next time.
            viewModel.rawTaxiLatLng = latLng

            // Reached only for a position outside tolerance of both snapped and raw locations,
            // after the raw one is cached.
            viewModel.checkShouldStartLocationUpdates(booking, callSign, heading)
        }
    }
}
