/*
 * Reverse-geocodes a point: the request's latLng goes to the server, and the candidate addresses
 * come back in a mutable list with the request attached. The task runs on Dispatchers.IO and the
 * handler on the main thread unless cancelled. The task's state is left as set, so isSuccess is
 * the check to use.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.GeocodeAddress
import com.ralvirex.premiumapp3.services.data.GetReverseGeocodeRequest
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetReverseGeocode : BaseClass() {

    /**
     * content stays null when the reply holds no list; payload then replaces it with a stored
     * empty list.
     */
    @SerializedName("GetReverseGeocodeResult")
    var result = ApiResult<MutableList<GeocodeAddress>>()

    /** The candidate addresses, best first once sorted; empty when the server found none. */
    val payload: MutableList<GeocodeAddress>
        get() = result.content ?: mutableListOf<GeocodeAddress>().also { result.content = it }

    @Transient
    lateinit var request: GetReverseGeocodeRequest

    /**
     * Needs at least one address. A success status with null content reads payload, which stores
     * an empty list, so isSuccess is false.
     */
    override val isSuccess: Boolean
        get() = result.isStatusSuccess && payload.isNotEmpty()

    companion object {
        fun perform(request: GetReverseGeocodeRequest,
                    responseHandler: suspend (GetReverseGeocode) -> Unit): Tasks.Deferred {
            val body = mapOf<String, Any?>("latLng" to request.latLng)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getReverseGeocode)
                .setBody(body)
                .build(GetReverseGeocode::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = (task.doInBackground() as GetReverseGeocode).also { it.request = request }
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
