/*
 * Asks the server for the best offer for a journey and delivers the parsed reply on the main
 * thread. perform flattens the request into a body map and runs the task's doInBackground in an IO
 * coroutine. It attaches the original request to the reply, then switches to Main and passes the
 * reply to responseHandler or, when there is none, posts it on Bus. The request field lets a
 * listener such as CheckSearchBestOfferCache match a reply to what was asked.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SearchBestOffer : BaseClass() {

    @SerializedName("SearchBestOfferResult")
    var payload: SearchBestOfferResult? = null

    /**
     * Set only by perform once the reply is parsed; reading it on an object made any other way
     * throws UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var request: SearchBestOfferRequest

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    /**
     * Function form of isSuccess; JvmName avoids a JVM signature clash with the property's own
     * isSuccess() getter.
     */
    @JvmName("isSuccessCall")
    fun isSuccess() = isSuccess

    enum class SearchType { Quote, Book }

    companion object {
        private const val SEARCH_TYPE = "searchType"
        private const val PAYMENT_METHOD_ID = "paymentMethodId"
        private const val PAYMENT_TYPE = "paymentType"
        private const val PROMO_CODE = "promoCode"
        private const val USE_REWARD = "useReward"

        fun perform(request: SearchBestOfferRequest, responseHandler: ((SearchBestOffer) -> Unit)? = null): Tasks.Deferred {
            val body = mutableMapOf<String, Any?>()

            body[SEARCH_TYPE] = request.type
            // Journey fields come from GetBookingVendor's body builder, so both calls describe a
            // journey with the same keys.
            body.putAll(GetBookingVendor.journeyBody(request.journey))
            body[PAYMENT_METHOD_ID] = request.paymentMethod?.paymentMethodId
            body[PAYMENT_TYPE] = request.paymentMethod?.paymentType
            // A promo code is only sent with the promotion flag.
            body[PROMO_CODE] = if (request.hasPromotion) request.promoCode else null
            body[USE_REWARD] = request.useReward

            val task = Tasks.Builder()
                .setUrl(AppGlobals.searchBestOffer)
                .setBody(body)
                .build(SearchBestOffer::class)

            // The request is set on the reply before the switch to Main, so a handler or Bus
            // subscriber always finds it filled.
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground() as SearchBestOffer
                response.request = request
                withContext(Dispatchers.Main) {
                    // A cancelled task's reply is dropped, and neither the handler nor the Bus
                    // sees it.
                    if (!response.isCancelled()) {
                        if (responseHandler != null) responseHandler(response) else Bus.postEvent(response)
                    }
                }
            })
        }
    }
}
