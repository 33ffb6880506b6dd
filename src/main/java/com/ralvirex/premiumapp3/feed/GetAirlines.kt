/*
 * Fetches the airlines for a location code on a given date. The date is sent to the web API as the
 * Calendar's epoch milliseconds, and a null location code is still sent as a key.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAirlinesResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class GetAirlines : BaseClass() {

    @SerializedName("GetAirlinesResult")
    var payload = GetAirlinesResult()

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(locationCode: String?, date: Calendar, responseHandler: suspend (GetAirlines) -> Unit): Tasks.Deferred {
            val body = mapOf<String, Any?>("locationCode" to locationCode, "date" to date.timeInMillis)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getAirlines)
                .setBody(body)
                .build(GetAirlines::class)

            // There is no withContext(Dispatchers.Main) here, so the suspend handler runs on the
            // IO dispatcher and any view work inside it needs its own switch to the main thread.
            // Cancelled replies still skip the handler.
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetAirlines
                if (!response.isCancelled()) responseHandler(response)
            })
        }
    }
}
