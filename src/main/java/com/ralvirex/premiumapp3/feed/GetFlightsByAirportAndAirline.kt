/*
 * Fetches flights for an airport code, an airline code and a date. The date is sent to the web API
 * as the Calendar's epoch milliseconds.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetFlightsByAirportAndAirlineResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class GetFlightsByAirportAndAirline : BaseClass() {

    @SerializedName("GetFlightsByAirportAndAirlineResult")
    var payload = GetFlightsByAirportAndAirlineResult()

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        fun perform(locationCode: String?, airlineCode: String, date: Calendar, responseHandler: suspend (GetFlightsByAirportAndAirline) -> Unit): Tasks.Deferred {
            // A null locationCode is still sent as a key; airlineCode is never null here.
            val body = mapOf<String, Any?>("locationCode" to locationCode, "airlineCode" to airlineCode, "date" to date.timeInMillis)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getFlightsByAirportAndAirline)
                .setBody(body)
                .build(GetFlightsByAirportAndAirline::class)

            // The suspend handler runs on the IO dispatcher with no switch to the main thread, so
            // view work inside it needs its own switch. Cancelled replies skip the handler.
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetFlightsByAirportAndAirline
                if (!response.isCancelled()) responseHandler(response)
            })
        }
    }
}
