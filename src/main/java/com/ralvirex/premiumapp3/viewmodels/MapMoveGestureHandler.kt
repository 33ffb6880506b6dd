package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.services.LocationController

internal class MapMoveGestureHandler(
    private val event : EVENT_MAP_MOVE,
    private val viewModel : TrackingViewModel
) {
    operator fun invoke() {
        // Moves not made by a gesture return here, leaving auto tracking and the my location
        // button untouched.
        if (!event.isGesture) return
        // The user has gestured the map stop auto tracking
        LocationController.setCentreOnTaxi(false)

        // Show the my location button
        viewModel.showMyLocationLiveData.post(true)
    }
}
