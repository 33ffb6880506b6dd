/*
 * Fetches a booking's route by its id. The lambda passed to performTask copies the id onto the
 * reply.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** A booking's route as an encoded polyline. */
class GetBookingRoute : BaseClass() {

    class BookingRoute(val bookingRoute: String)

    @SerializedName("GetBookingRouteResult")
    private var result = ApiResult<BookingRoute>()

    /**
     * Throws NullPointerException when the content is missing. Check isSuccess first, since it
     * tests exactly that.
     */
    val payload: BookingRoute
        get() = result.content!!

    @Transient
    var bookingId: Int = 0

    /**
     * Requires a success flag and non-null content, which is the precondition for reading payload.
     */
    override val isSuccess: Boolean
        get() = result.isStatusSuccess && result.content != null

    companion object {
        fun perform(bookingId: Int): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getBookingRoute)
                .setBody(mapOf("bookingId" to bookingId))
                .build(GetBookingRoute::class)

            return performTask<GetBookingRoute>(task) { it.bookingId = bookingId }
        }
    }
}
