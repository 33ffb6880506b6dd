/*
 * Asks the server to cancel one booking, with retry turned off, and records which booking the
 * reply is for.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class AppCancelBooking : BaseClass() {

    @SerializedName("AppCancelBookingResult")
    var payload = ApiResult<Any>()

    /**
     * Gson skips transient fields, so this stays 0 after parsing until the handler in perform
     * writes the requested id.
     */
    @Transient
    var bookingId: Int = 0

    /**
     * payload starts as an empty ApiResult, so this reads it without a null check.
     */
    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(bookingId: Int): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.appCancelBooking)
                .setBody(mapOf("bookingId" to bookingId))
                .setRetry(false)
                .build(AppCancelBooking::class)

            return performTask<AppCancelBooking>(task) { it.bookingId = bookingId }
        }
    }
}
