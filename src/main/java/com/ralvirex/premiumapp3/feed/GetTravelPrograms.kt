/*
 * Requests the travel programs available for a payment method at a pickup time. The body carries
 * the method's id and type and the pickup time in epoch milliseconds. The task runs on
 * Dispatchers.IO and the id is copied onto the reply. On the main thread the reply goes to
 * responseHandler or, with none given, onto the bus. Unlike performTask, a refused reply keeps the
 * state the task set, so receivers check isSuccess.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramsResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetTravelPrograms : BaseClass() {

    @SerializedName("GetTravelProgramsResult")
    var payload: GetTravelProgramsResult? = null

    @Transient
    var paymentMethodId: Long = 0

    /**
     * payload is null when the reply lacks the result key; both content and a success status are
     * needed.
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        private const val PAYMENT_METHOD_ID = "paymentMethodId"
        private const val PAYMENT_TYPE = "paymentType"
        private const val PICKUP_DATE = "pickupDate"

        fun perform(
            paymentMethodId: Long,
            paymentType: PaymentMethod.PaymentType,
            pickupDate: Calendar,
            responseHandler: ((GetTravelPrograms) -> Unit)? = null
        ): Tasks.Deferred {
            val body = mutableMapOf<String, Any?>()

            body[PAYMENT_METHOD_ID] = paymentMethodId
            body[PAYMENT_TYPE] = paymentType
            // Only the instant is sent; the Calendar's time zone is dropped.
            body[PICKUP_DATE] = pickupDate.timeInMillis

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getTravelPrograms)
                .setBody(body)
                .build(GetTravelPrograms::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as GetTravelPrograms
                response.paymentMethodId = paymentMethodId
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) {
                        if (responseHandler != null) responseHandler(response) else Bus.postEvent(response)
                    }
                }
            })
        }
    }
}
