/*
 * Sends a star rating and feedback for a booking through performTask. performTask marks a refused
 * reply FAILED, copies the booking id and rating onto it, and posts it on the bus.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** The stars given come back on the reply as [rating]. */
class RateJourney : BaseClass() {

    /**
     * Content is never read; only the status decides success.
     */
    @SerializedName("RateJourneyResult")
    var payload = ApiResult<Any>()

    @Transient
    var bookingId: Int = 0

    @Transient
    var rating: Int = 0

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(bookingId: Int, starRating: Int, feedback: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.rateJourney)
                .setBody(mapOf("bookingId" to bookingId, "starRating" to starRating, "feedback" to feedback))
                .build(RateJourney::class)

            // The feedback text is sent but is not copied onto the reply.
            return performTask<RateJourney>(task) {
                it.bookingId = bookingId
                it.rating = starRating
            }
        }
    }
}
