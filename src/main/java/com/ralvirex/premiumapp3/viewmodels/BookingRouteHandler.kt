package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.events.EVENT_GET_BOOKING_ROUTE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE
import com.ralvirex.premiumapp3.services.PreferencesController

internal class BookingRouteHandler(
    private val event : EVENT_GET_BOOKING_ROUTE_RESPONSE,
    private val viewModel : TrackingViewModel
) {
    operator fun invoke() {
        if (event.bookingId!=viewModel.bookingId)
        //not interested in this booking
            return

        // Cleared on failure too, so the flag never stays set after a response for this booking.
        viewModel.gettingRoute=false //no longer getting updated route
        if (event.isSuccess) {
            //we should now be able to load the route
            val route = PreferencesController.loadBookingRoute(event.bookingId)
            // The route is read back from preferences, not taken from the event; if nothing was
            // stored, the map is neither recentred nor redrawn.
            if (route!=null) {
                //centre on the icons
                viewModel.centerOnIcons()
                //now show the updated route
                EVENT_SHOW_ROUTE(route)
            }
        }
    }
}
