/*
 * Books a chosen offer with retry off and the long timeout, then posts the parsed reply on Bus
 * instead of calling a handler.
 */
package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/** Books an offer of SearchBestOffer; the reply is the booking. */
class AppConfirmOffer : BaseClass() {

    @SerializedName("AppConfirmOfferResult")
    var payload: AppConfirmOfferResult? = null

    /**
     * A null payload, uninitialised content or a non-success status each give false.
     */
    override val isSuccess: Boolean
        get() = payload?.isContentInitialised() == true && payload?.isStatusSuccess == true

    companion object {
        fun perform(
            offerId: Long, fullName: String?, telephone: String?, cv2: String, travelProgramId: Long?,
            validationQuestions: List<GetTravelProgramContent.ValidationQuestion>?
        ): Tasks.Deferred {
            // Nullable arguments go into the map as given; telephone is sent under the phoneNo
            // key.
            val body = mapOf(
                "offerId" to offerId,
                "fullName" to fullName,
                "phoneNo" to telephone,
                "cv2" to cv2,
                "travelProgramId" to travelProgramId,
                "validationQuestions" to validationQuestions
            )
            val task = Tasks.Builder()
                .setUrl(AppGlobals.appConfirmOffer)
                .setBody(body)
                .setRetry(false)
                .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
                .build(AppConfirmOffer::class)

            // A new IO scope runs the request; the returned Deferred pairs the task and the job
            // and is the caller's handle on them.
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground()
                withContext(Dispatchers.Main) {
                    // Posted on Main whether or not isSuccess holds, so subscribers must check it;
                    // a cancelled response is dropped.
                    if (!response.isCancelled()) Bus.postEvent(response)
                }
            })
        }
    }
}
