/*
 * Asks the web API to delete one saved favourite by its id. perform runs the task on the IO
 * dispatcher, stamps the id on the reply, and calls the suspend handler on the main thread unless
 * the reply was cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DeleteFavourite : BaseClass() {

    @SerializedName("DeleteFavouriteResult")
    var payload: ApiResult<Long>? = null

    /**
     * Transient copy of the requested id, assigned after the reply is parsed, so the handler can
     * tell which favourite the reply concerns.
     */
    @Transient
    var favouriteId: Long = 0

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        fun perform(favouriteId: Long, responseHandler: suspend (DeleteFavourite) -> Unit): Tasks.Deferred {
            val body = mapOf<String, Any?>("favouriteId" to favouriteId)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.deleteFavourite)
                .setBody(body)
                .build(DeleteFavourite::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = (task.doInBackground() as DeleteFavourite).also { it.favouriteId = favouriteId }
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
