/*
 * Looks up addresses for a query near a position through the web API, either filtered or not.
 * perform sends the query, location and filter flag, runs the task on the IO dispatcher, copies
 * the flag onto the reply, and calls the suspend handler on the main thread unless the reply was
 * cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAddressByQueryResult
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAddressByQuery : BaseClass() {

    @SerializedName("GetAddressByQueryResult")
    var payload = GetAddressByQueryResult()

    /**
     * Transient copy of the request's filter flag, so a handler shared by both kinds of lookup can
     * tell which kind answered.
     */
    @Transient
    var isFilter = false

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(query: String, location: LatLng, filter: Boolean,
                    responseHandler: suspend (GetAddressByQuery) -> Unit): Tasks.Deferred {
            val body = mapOf<String, Any?>("query" to query, "location" to location, "filter" to filter)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getAddressByQuery)
                .setBody(body)
                .build(GetAddressByQuery::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = (task.doInBackground() as GetAddressByQuery).also { it.isFilter = filter }
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
