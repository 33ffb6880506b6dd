/*
 * Requests the user's booking events newer than a given timestamp. perform sends the timestamp
 * under "lastEventUpdated" and runs the task on the IO dispatcher. Then, on the main thread, it
 * calls the optional handler or otherwise posts the reply on Bus, so exactly one of them receives
 * each reply that was not cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAppEventsForUserResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAppEventsForUser : BaseClass() {

    @SerializedName("GetAppEventsForUserResult")
    var payload = GetAppEventsForUserResult()

    /**
     * Only the status flag counts. The default payload instance keeps this free of null checks.
     */
    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    /**
     * Renamed on the JVM to isSuccessCall, because the property getter already takes the name
     * isSuccess().
     */
    @JvmName("isSuccessCall")
    fun isSuccess() = isSuccess

    companion object {
        private const val LAST_EVENT_UPDATED = "lastEventUpdated"

        /** The user's booking events after [lastEventUpdated] (epoch milliseconds). */
        fun perform(lastEventUpdated: Long, responseHandler: ((GetAppEventsForUser) -> Unit)? = null): Tasks.Deferred {
            val body = mapOf<String, Any?>(LAST_EVENT_UPDATED to lastEventUpdated)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getAppEventsForUser)
                .setBody(body)
                .build(GetAppEventsForUser::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetAppEventsForUser
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) {
                        if (responseHandler != null) responseHandler(response) else Bus.postEvent(response)
                    }
                }
            })
        }
    }
}
