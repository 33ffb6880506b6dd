package com.ralvirex.premiumapp3.services

import com.google.android.gms.maps.model.LatLng
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * The time zone of a place, from its longitude (15 degrees an hour). The device's own zone is kept when its
 * standard offset is the same, so that its daylight-saving rules apply.
 */
class ZoneDetectController {
    fun getTimeZone(latLng: LatLng): TimeZone? {
        val hours = (latLng.longitude / 15).roundToInt()
        val device = TimeZone.getDefault()
        if (device.rawOffset == hours * 3_600_000) return device
        return TimeZone.getTimeZone(if (hours >= 0) "GMT+$hours" else "GMT$hours")
    }
}
