/*
 * Releases a booking by id through performTask. The reply goes on the bus and is marked FAILED
 * when the server refuses it.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class ReleaseBooking : BaseClass() {

    /**
     * Defaults to an empty ApiResult, so isSuccess reads it with no null check.
     */
    @SerializedName("ReleaseBookingResult")
    var payload = ApiResult<Any>()

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(bookingId: Int): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.releaseBooking)
                .setBody(mapOf("bookingId" to bookingId))
                .build(ReleaseBooking::class)

            return performTask<ReleaseBooking>(task)
        }
    }
}
