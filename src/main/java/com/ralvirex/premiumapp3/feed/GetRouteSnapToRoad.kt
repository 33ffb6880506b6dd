/*
 * Snaps a booking's path to roads with a caller-chosen timeout. The booking id and the path's
 * first and last points are copied onto the reply through performTask, which marks a refused reply
 * FAILED and posts it on the bus.
 */
package com.ralvirex.premiumapp3.feed

import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** A booking's path snapped to roads; the path's own ends come back as [start] and [end]. */
class GetRouteSnapToRoad : BaseClass() {

    /**
     * Also the element type of GetPointSnapToRoad's reply.
     */
    class SnappedPoint(val point: LatLng)

    @SerializedName("GetRouteSnapToRoadResult")
    private var result = ApiResult<List<SnappedPoint>>()

    val payload: List<SnappedPoint>
        get() = result.content.orEmpty()

    @Transient
    var bookingId: Int = 0

    @Transient
    var start: LatLng? = null

    @Transient
    var end: LatLng? = null

    /**
     * Status only; payload may still be empty.
     */
    override val isSuccess: Boolean
        get() = result.isStatusSuccess

    companion object {
        fun perform(bookingId: Int, path: ArrayList<LatLng>, timeout: TaskClientBuilder.TIMEOUT): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getRouteSnapToRoad)
                .setBody(mapOf("bookingId" to bookingId, "path" to path))
                .setTimeout(timeout)
                .build(GetRouteSnapToRoad::class)

            return performTask<GetRouteSnapToRoad>(task) {
                it.bookingId = bookingId
                // An empty path leaves start and end null; a one-point path makes them equal.
                it.start = path.firstOrNull()
                it.end = path.lastOrNull()
            }
        }
    }
}
