package com.ralvirex.premiumapp3.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.services.LocationController

object GeoUtility {
    private const val PICKUP_RANGE_METRES = 100f

    fun isNullIsland(latLng: LatLng?) = latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0)

    /** True when there is no current fix or it is farther than the pickup range from the location. */
    fun isCurrentLocationOutOfRange(location: Location): Boolean {
        val current = LocationController.currentLatLng
        if (isNullIsland(current)) return true
        return current!!.toLocation().distanceTo(location) > PICKUP_RANGE_METRES
    }
}

/** A missing position or (0, 0) is no real fix. */
fun isNullIsland(latLng: LatLng?) = GeoUtility.isNullIsland(latLng)

@JvmName("isNullIslandOf")
fun LatLng?.isNullIsland() = GeoUtility.isNullIsland(this)

fun distanceTo(from: LatLng?, to: LatLng?): Float? {
    if (from == null || to == null) return null
    return from.toLocation().distanceTo(to.toLocation())
}

fun isSame(one: LatLng?, two: LatLng?, radiusMetres: Int = 10): Boolean {
    val distance = distanceTo(one, two) ?: return false
    return distance <= radiusMetres
}

fun LatLng.toLocation() = Location("").also {
    it.latitude = latitude
    it.longitude = longitude
}
