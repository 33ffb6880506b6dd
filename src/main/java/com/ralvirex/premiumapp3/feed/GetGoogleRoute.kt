/*
 * Fetches directions through a start point, two via points and an end point. getDirection matches
 * the request's timeout to the client's, runs the task on the caller's thread, and tags the reply
 * with the request that produced it.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClient
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Directions through a request's stops: the route as an encoded polyline and its driving time. */
class GetGoogleRoute : BaseClass() {

    class Route(val route: String?, val durationInSeconds: Long)

    @SerializedName("GetGoogleRouteResult")
    private var result = ApiResult<Route>()

    val route: String?
        get() = result.content?.route

    /**
     * Zero when the content is missing, a case that isSuccess reports as failure.
     */
    val durationInSeconds: Long
        get() = result.content?.durationInSeconds ?: 0

    @Transient
    var request: GetGoogleRouteRequest? = null

    override val isSuccess: Boolean
        get() = result.isStatusSuccess && result.content != null

    companion object {
        /** Blocking; the reply also goes on the bus, where the route cache keeps it. */
        fun getDirection(request: GetGoogleRouteRequest, client: TaskClient): GetGoogleRoute {
            // The timeout is the first TIMEOUT constant, in declaration order, whose milliseconds
            // reach the client's timeout. For example, with constants of 10000 and 30000 and a
            // client timeout of 20000, 30000 is chosen. If no constant reaches it, first throws
            // NoSuchElementException.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getGoogleRoute)
                .setBody(mapOf("start" to request.start, "via1" to request.via1, "via2" to request.via2, "end" to request.end))
                .setTimeout(TaskClientBuilder.TIMEOUT.values().first { it.milliseconds >= client.timeoutMilliseconds })
                .build(GetGoogleRoute::class)

            return (task.doInBackground() as GetGoogleRoute).also {
                it.request = request
                Bus.postEvent(it)
            }
        }
    }
}
