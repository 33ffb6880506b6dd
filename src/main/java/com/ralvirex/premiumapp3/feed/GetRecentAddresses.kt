/*
 * Fetches the user's recent addresses with an empty request body. The task runs on Dispatchers.IO,
 * and the parsed reply reaches the suspend handler on the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetRecentAddresses : BaseClass() {

    /**
     * The list's entries are typed nullable, so a handler reading them has to allow for null.
     */
    @SerializedName("GetRecentAddressesResult")
    var payload = ApiResult<List<PopularAddress?>>()

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(responseHandler: suspend (GetRecentAddresses) -> Unit): Tasks.Deferred {
            val body = emptyMap<String, Any?>()

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getRecentAddresses)
                .setBody(body)
                .build(GetRecentAddresses::class)

            // Unlike performTask, this path never turns a refused reply into FAILED, so handlers
            // check isSuccess themselves.
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetRecentAddresses
                withContext(Dispatchers.Main) {
                    // A cancelled reply is dropped and the handler is not called.
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
