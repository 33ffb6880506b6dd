/*
 * Sends a booking id and the passenger's coordinates to the web API and parses the car's details.
 * The lambda passed to performTask copies the id onto the reply.
 */
package com.ralvirex.premiumapp3.feed

import android.location.Location
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.VehicleDetails
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** The car's call sign, position and heading; the passenger's position goes with the request. */
class GetCarLocation : BaseClass() {

    @SerializedName("GetCarLocationResult")
    private var result = ApiResult<VehicleDetails>()

    /**
     * Throws NullPointerException when the content is missing, so read it only after isSuccess is
     * true.
     */
    val payload: VehicleDetails
        get() = result.content!!

    @Transient
    var bookingId: Int = 0

    override val isSuccess: Boolean
        get() = result.isStatusSuccess && result.content != null

    companion object {
        fun perform(bookingId: Int, passengerLocation: Location?): Tasks.Deferred {
            // With no passenger location, the latitude and longitude keys stay in the body with
            // null values.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getCarLocation)
                .setBody(mapOf(
                    "bookingId" to bookingId,
                    "latitude" to passengerLocation?.latitude,
                    "longitude" to passengerLocation?.longitude
                ))
                .build(GetCarLocation::class)

            return performTask<GetCarLocation>(task) { it.bookingId = bookingId }
        }
    }
}
