/*
 * Copies three vehicle values out of payload. These property initialisers run before init, so the
 * values are already set when Bus receives the event.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.VehicleDetails
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_GET_CAR_LOCATION(val bookingId: Int, payload: VehicleDetails) {
    val vehicleCallSign = payload.vehicleCallSign
    val vehicleLatLng = payload.vehicleLatLng
    val vehicleHeading = payload.vehicleHeading

    init {
        Bus.postEvent(this)
    }
}
