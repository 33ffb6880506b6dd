package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks

/** Saves a card that Stripe holds (its payment method id) to the user's wallet; the reply is the new payment method's id. */
class SaveStripeCreditCardUsingToken : BaseClass() {

    @SerializedName("SaveStripeCreditCardUsingTokenResult")
    var payload = ApiResult<Long>()

    override val isSuccess: Boolean
        get() = payload.content != null && payload.isStatusSuccess

    companion object {
        fun perform(token: String, firstName: String?, lastName: String?, responseHandler: (SaveStripeCreditCardUsingToken) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.saveStripeCreditCardUsingToken)
                .setBody(mapOf("token" to token, "firstName" to firstName, "lastName" to lastName))
                .build(SaveStripeCreditCardUsingToken::class)

            return performTask(task, responseHandler)
        }
    }
}
