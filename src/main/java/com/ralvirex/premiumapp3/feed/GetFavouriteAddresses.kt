/*
 * Fetches the saved favourite addresses with an empty request body. perform runs the task on the
 * IO dispatcher and calls the suspend handler on the main thread unless the reply was cancelled. A
 * failed reply still reaches the handler, so the handler must check isSuccess.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetFavouriteAddresses : BaseClass() {

    @SerializedName("GetFavouriteAddressesResult")
    var payload = ApiResult<List<FavouriteAddress>>()

    /**
     * Only the status flag counts. The content list may still be null when this is true.
     */
    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(responseHandler: suspend (GetFavouriteAddresses) -> Unit): Tasks.Deferred {
            val body = emptyMap<String, Any?>()

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getFavouriteAddresses)
                .setBody(body)
                .build(GetFavouriteAddresses::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetFavouriteAddresses
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
