/*
 * Sort key that ranks a geocoded address by its straight-line distance in metres from a fixed
 * location.
 */
package com.ralvirex.premiumapp3.services

import android.location.Location
import com.ralvirex.premiumapp3.feeddata.GeocodeAddress
import com.ralvirex.premiumapp3.utils.toLocation

class DistanceFromLocation(private val location: Location) : (GeocodeAddress) -> Comparable<*>? {
    override fun invoke(address: GeocodeAddress): Comparable<*>? {
        // Dividing by DISTANCE_BIAS and multiplying back gives about the same distance as a Float:
        // 120 m / 50 = 2.4, then 50 * 2.4 = 120.
        val distance = location.distanceTo(address.latLng.toLocation()) / DISTANCE_BIAS
        return DISTANCE_BIAS * distance
    }
    companion object {
        const val DISTANCE_BIAS = 50f
    }
}
