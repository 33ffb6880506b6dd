/*
 * Carries a LatLng path, a heading and a call sign; construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE(val path: List<LatLng>, val heading: Float, val callSign: String) {
    init {
        Bus.postEvent(this)
    }
}
