/*
 * Describes a journey: its stops, vehicle specification and pickup time. isSame divides both
 * pickup times in milliseconds by 60,000, so 10:00:05 and 10:00:59 match, but 10:00:59 and
 * 10:01:00 do not.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feeddata.StageAddress
import java.util.Calendar

class GetBookingVendorRequest(
    val pickup: StageAddress,
    val via1: StageAddress?,
    val via2: StageAddress?,
    val destination: StageAddress,
    val vehicleSpecification: Int,
    val pickupDate: Calendar
) {
    /** Same stops, vehicle and pickup minute. */
    fun isSame(other: GetBookingVendorRequest?): Boolean =
        other != null && pickup == other.pickup && via1 == other.via1 && via2 == other.via2 &&
                destination == other.destination && vehicleSpecification == other.vehicleSpecification &&
                pickupDate.timeInMillis / 60_000 == other.pickupDate.timeInMillis / 60_000
}
