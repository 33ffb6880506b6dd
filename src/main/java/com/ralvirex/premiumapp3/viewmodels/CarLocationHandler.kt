package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame

internal class CarLocationHandler(
    private val event : EVENT_GET_CAR_LOCATION,
    private val viewModel : TrackingViewModel
) {
    operator fun invoke() {
        if (event.bookingId!=viewModel.bookingId)
            return //not relevant
        val booking = viewModel.booking ?: return
        if (!booking.isCurrent) return  //don't do anything if booking is pending

        val vehicleCallSign = event.vehicleCallSign ?: return //invalid details

        val latLng = event.vehicleLatLng
        val heading = event.vehicleHeading

        // Runs before the location checks, so a changed vehicle is picked up even when the
        // position is unusable or unchanged.
        if (!viewModel.getNewCarDetails(booking, vehicleCallSign)) return

        if (isNullIsland(latLng))
            return  //nothing to do...
        //Now check to see if the location has changed
        if (!isNullIsland(viewModel.snappedTaxiLocation) && isSame(viewModel.snappedTaxiLocation, latLng, 10))
            return  //nothing to do...

        //just return if the position isn't changed
        if (!isNullIsland(viewModel.rawTaxiLatLng) && isSame(viewModel.rawTaxiLatLng, latLng, 10))
            return

        // OK Cache the position in order to compare next time.
        viewModel.rawTaxiLatLng = latLng

        viewModel.checkShouldStartLocationUpdates(booking, vehicleCallSign, heading)
    }
}
