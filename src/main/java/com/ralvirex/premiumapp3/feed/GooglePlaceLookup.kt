/*
 * Looks up a place's details from its autocomplete placeId. The task runs on Dispatchers.IO, and
 * the autocomplete entry and the stage type are attached to the reply. The suspend handler then
 * runs on the main thread unless the task was cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.DetailsAddress
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GooglePlaceLookup : BaseClass() {

    @SerializedName("GooglePlaceLookupResult")
    var payload: ApiResult<DetailsAddress>? = null

    /**
     * Throws NullPointerException when payload or its content is null, so read it only after
     * isSuccess is true.
     */
    val details: DetailsAddress get() = payload!!.content!!

    @Transient
    private var autocompleteAddress: AutocompleteAddress? = null

    @Transient
    var stageType: BookingContent.StageType? = null

    /**
     * Throws NullPointerException if the address was never set; replies built by perform always
     * carry it.
     */
    fun getAutocompleteAddress() = autocompleteAddress!!

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        fun perform(autocomplete: AutocompleteAddress, stageType: BookingContent.StageType?,
                    responseHandler: suspend (GooglePlaceLookup) -> Unit): Tasks.Deferred {
            // Only the placeId goes to the server; the rest of the autocomplete entry stays on the
            // client.
            val body = mapOf<String, Any?>("placeId" to autocomplete.placeId)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.googlePlaceLookup)
                .setBody(body)
                .build(GooglePlaceLookup::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = (task.doInBackground() as GooglePlaceLookup).also {
                    it.autocompleteAddress = autocomplete
                    it.stageType = stageType
                }
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
