/*
 * Sends a car's recent path, heading, call sign and accuracy to the snap-to-road endpoint and
 * parses the snapped points. performTask runs the request on Dispatchers.IO and marks a refused
 * reply FAILED. It then copies the request values onto the reply before responseHandler sees it on
 * the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** A car's recent points snapped to its road; the request's path, heading and call sign come back on the reply. */
class GetPointSnapToRoad : BaseClass() {

    @SerializedName("GetPointSnapToRoadResult")
    private var result = ApiResult<List<GetRouteSnapToRoad.SnappedPoint>>()

    /**
     * Never null: a missing content reads as an empty list.
     */
    val payload: List<GetRouteSnapToRoad.SnappedPoint>
        get() = result.content.orEmpty()

    @Transient
    var path: List<LatLng> = emptyList()

    @Transient
    var heading: Float = 0f

    @Transient
    var callSign: String = ""

    /**
     * Checks status only, so an accepted reply may carry no points.
     */
    override val isSuccess: Boolean
        get() = result.isStatusSuccess

    companion object {
        fun perform(
            path: List<LatLng>, heading: Float, callSign: String, accuracy: Float,
            responseHandler: (GetPointSnapToRoad) -> Unit
        ): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getPointSnapToRoad)
                .setBody(mapOf("path" to path, "heading" to heading, "callSign" to callSign, "accuracy" to accuracy))
                .build(GetPointSnapToRoad::class)

            // Accuracy is sent but is not copied back onto the reply.
            return performTask(task, responseHandler) {
                it.path = path
                it.heading = heading
                it.callSign = callSign
            }
        }
    }
}
