/*
 * Requests the booking list with an empty body and parses the reply under
 * "GetAppBookingListForUserResult". perform runs the task on the IO dispatcher. Then, on the main
 * thread, it calls the optional handler or, when none is given, posts the reply on Bus. Cancelled
 * replies are dropped.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAppBookingListForUserResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAppBookingListForUser : BaseClass() {

    @SerializedName("GetAppBookingListForUserResult")
    var payload: GetAppBookingListForUserResult? = null

    /**
     * Requires content and a success flag. A missing payload yields false rather than throwing.
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        /**
         * Bus subscribers receive the reply only when responseHandler is left null.
         */
        fun perform(responseHandler: ((GetAppBookingListForUser) -> Unit)? = null): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getAppBookingListForUser)
                .setBody(emptyMap())
                .build(GetAppBookingListForUser::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetAppBookingListForUser
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) {
                        if (responseHandler != null) responseHandler(response) else Bus.postEvent(response)
                    }
                }
            })
        }
    }
}
