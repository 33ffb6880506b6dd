/*
 * Asks the web API for address predictions that match a typed query near a position, optionally
 * limited to one country. perform sends the query, location and country code, runs the task on the
 * IO dispatcher, and calls the suspend handler on the main thread unless the reply was cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AutocompleteLookup : BaseClass() {

    @SerializedName("AutocompleteLookupResult")
    var payload: ApiResult<List<AutocompleteAddress>>? = null

    /**
     * Null when either the payload or its content is missing. This can happen even when isSuccess
     * is true, because isSuccess checks only the status flag.
     */
    val predictions: List<AutocompleteAddress>? get() = payload?.content

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        fun perform(query: String, location: LatLng, countryCode: String?,
                    responseHandler: suspend (AutocompleteLookup) -> Unit): Tasks.Deferred {
            // A null countryCode still goes into the body as a key with a null value.
            val body = mapOf<String, Any?>("query" to query, "location" to location, "countryCode" to countryCode)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.autocompleteLookup)
                .setBody(body)
                .build(AutocompleteLookup::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as AutocompleteLookup
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
