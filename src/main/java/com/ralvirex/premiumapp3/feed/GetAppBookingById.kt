/*
 * Fetches one booking by its id from the web API. perform runs the task on the IO dispatcher and
 * stamps the id on the reply. Then, on the main thread, it gives the reply to the handler if one
 * was passed, or posts it on Bus otherwise. A cancelled reply goes to neither.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAppBookingByIdResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAppBookingById : BaseClass() {

    @SerializedName("GetAppBookingByIdResult")
    var payload = GetAppBookingByIdResult()

    @Transient
    var bookingId: Int = 0

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    /**
     * The property's getter already compiles to a JVM method named isSuccess(), so this function
     * is renamed to isSuccessCall on the JVM to avoid the clash. Kotlin callers still write
     * isSuccess().
     */
    @JvmName("isSuccessCall")
    fun isSuccess() = isSuccess

    companion object {
        private const val BOOKING_ID = "bookingId"

        fun perform(bookingId: Int, responseHandler: ((GetAppBookingById) -> Unit)? = null): Tasks.Deferred {
            val body = mapOf<String, Any?>(BOOKING_ID to bookingId)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getAppBookingById)
                .setBody(body)
                .build(GetAppBookingById::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetAppBookingById
                response.bookingId = bookingId
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) {
                        if (responseHandler != null) responseHandler(response) else Bus.postEvent(response)
                    }
                }
            })
        }
    }
}
