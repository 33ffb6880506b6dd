/*
 * Route endpoints with two optional vias; isSame compares each point with LatLng equality.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.android.gms.maps.model.LatLng

class GetGoogleRouteRequest(val start: LatLng, val via1: LatLng?, val via2: LatLng?, val end: LatLng) {
    /**
     * Two null vias count as equal.
     */
    fun isSame(other: GetGoogleRouteRequest?) =
        other != null && start == other.start && via1 == other.via1 && via2 == other.via2 && end == other.end
}
