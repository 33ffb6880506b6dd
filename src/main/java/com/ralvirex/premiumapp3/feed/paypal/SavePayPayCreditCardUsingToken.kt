/*
 * Sends a PayPal vault token, with the card's number, type and expiry, to the operator's endpoint
 * and reads back the saved payment method. perform builds the request with Tasks.Builder and gives
 * it to performTask, which parses the reply's SavePayPayCreditCardUsingTokenResult object into
 * payload. isSuccess then judges the call by that object's status alone.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks

/** Saves a card that PayPal's vault holds to the user's wallet: its payment method id. */
class SavePayPayCreditCardUsingToken : BaseClass() {

    class Payload {
        /**
         * The new payment method's id; it stays 0 when the reply has none.
         */
        var content: Long = 0
        var status: String? = null
    }

    @SerializedName("SavePayPayCreditCardUsingTokenResult")
    var payload = Payload()

    /**
     * A reply without the wrapper object leaves the default Payload with a null status, so it
     * counts as failure.
     */
    override val isSuccess: Boolean
        get() = payload.status == ApiResult.STATUS_SUCCESS

    companion object {
        fun perform(token: String, creditCardNumber: String, type: String, expiry: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.savePayPayCreditCardUsingToken)
                .setBody(mapOf("token" to token, "creditCardNumber" to creditCardNumber, "type" to type, "expiry" to expiry))
                .build(SavePayPayCreditCardUsingToken::class)

            return performTask<SavePayPayCreditCardUsingToken>(task)
        }
    }
}
