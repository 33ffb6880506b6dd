/*
 * Fetches vehicle details for a booking by its id. The lambda passed to performTask copies the id
 * onto the reply, so receivers know which booking it answers.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.VehicleDetails
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class GetCarDetails : BaseClass() {

    @SerializedName("GetCarDetailsResult")
    var payload = ApiResult<VehicleDetails>()

    @Transient
    var bookingId: Int = 0

    /**
     * Tests only the status flag, so payload.content can still be null when this is true.
     */
    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(bookingId: Int): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getCarDetails)
                .setBody(mapOf("bookingId" to bookingId))
                .build(GetCarDetails::class)

            return performTask<GetCarDetails>(task) { it.bookingId = bookingId }
        }
    }
}
