/*
 * Sends a hail-to-app offer search for a call sign, pickup address, pickup time and payment
 * method. The required handler receives the parsed result on the main thread. The request map is
 * built in `perform`, which adds a travel program only when an id is given. It is sent through
 * `Tasks` with the builder's default retry and timeout. The reply is read under
 * `HailToAppSearchOfferResult`, and `isSuccess` needs both content and a success status.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.feeddata.HailToAppSearchOfferResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.StageAddress
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class HailToAppSearchOffer : BaseClass() {

    @SerializedName("HailToAppSearchOfferResult")
    var payload: HailToAppSearchOfferResult? = null

    /**
     * A null `payload` fails both checks and gives false.
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        private const val CALL_SIGN = "callSign"
        private const val PICKUP_ADDRESS = "pickupAddress"
        private const val DESTINATION_ADDRESS = "destinationAddress"
        private const val LOCAL_PICKUP_DATE = "localPickupDate"
        private const val PICKUP_DATE = "pickUpDate"
        private const val TRAVEL_PROGRAM_ID = "travelProgramId"
        private const val PAYMENT_METHOD = "paymentType"
        private const val VALIDATION_QUESTIONS = "validationQuestions"

        fun perform(
            callSign: String,
            pickupAddress: StageAddress,
            pickupDate: Calendar,
            paymentMethod: PaymentMethod,
            travelProgramId: Long?,
            validationQuestions: ArrayList<GetTravelProgramContent.ValidationQuestion>?,
            responseHandler: (HailToAppSearchOffer) -> Unit
        ): Tasks.Deferred {
            val request = mutableMapOf<String, Any?>()

            request[CALL_SIGN] = callSign
            request[PICKUP_ADDRESS] = pickupAddress
            // The destination key is always present, with a null value.
            request[DESTINATION_ADDRESS] = null
            // The same `Calendar` object is sent under both date keys.
            request[LOCAL_PICKUP_DATE] = pickupDate
            request[PICKUP_DATE] = pickupDate
            request[PAYMENT_METHOD] = paymentMethod

            // The id and the questions are added together. The questions may still be null when an
            // id is present.
            if (travelProgramId != null) {
                request[TRAVEL_PROGRAM_ID] = travelProgramId
                request[VALIDATION_QUESTIONS] = validationQuestions
            }

            // With no retry or timeout set, the builder's defaults apply.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.hailToAppSearchOffer)
                .setBody(request)
                .build(HailToAppSearchOffer::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response: BaseClass = task.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled reply never reaches the handler, so the caller gets no callback
                    // at all.
                    if (!response.isCancelled()) {
                        responseHandler(response as HailToAppSearchOffer)
                    }
                }
            })
        }
    }
}
