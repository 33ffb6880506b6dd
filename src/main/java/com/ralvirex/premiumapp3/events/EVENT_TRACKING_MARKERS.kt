/*
 * Carries a list of LatLng points, which may be empty; construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_TRACKING_MARKERS(val markers: List<LatLng>) {
    init {
        Bus.postEvent(this)
    }
}
