/*
 * Asks the server for recent addresses near a point, sending only the request's latLng. The full
 * request object is attached to the reply before the handler gets it. The task runs on
 * Dispatchers.IO, and the handler runs on the main thread unless the task was cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.data.GetRecentAddressesForLocationRequest
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetRecentAddressesForLocation : BaseClass() {

    @SerializedName("GetRecentAddressesForLocationResult")
    var payload = ApiResult<List<PopularAddress?>>()

    /**
     * Set in perform before the handler runs; on a reply where it was never set, reading it throws
     * UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var request: GetRecentAddressesForLocationRequest

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(request: GetRecentAddressesForLocationRequest,
                    responseHandler: suspend (GetRecentAddressesForLocation) -> Unit): Tasks.Deferred {
            val body = mapOf<String, Any?>("latLng" to request.latLng)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getRecentAddressesForLocation)
                .setBody(body)
                .build(GetRecentAddressesForLocation::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                // Attached on the IO thread before the switch to Main, so the handler always sees
                // it.
                val response = (task.doInBackground() as GetRecentAddressesForLocation).also { it.request = request }
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
