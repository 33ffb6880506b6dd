/*
 * Sends a PayPal vault token's id and the account's e-mail to savePayPalAccountUsingToken and
 * parses the new payment method id.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks

/** Saves a PayPal account that PayPal's vault holds to the user's wallet: its payment method id. */
class SavePayPalAccountUsingToken : BaseClass() {

    @SerializedName("SavePayPalAccountUsingTokenResult")
    var payload: ApiResult<Long>? = null

    /**
     * Reads 0 when payload or content is missing; isSuccess is false in that case, so check it
     * before using the id.
     */
    val paymentMethodId: Long
        get() = payload?.content ?: 0

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        /**
         * The id goes into the body under the key token.
         */
        fun perform(id: String, email: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.savePayPalAccountUsingToken)
                .setBody(mapOf("token" to id, "email" to email))
                .build(SavePayPalAccountUsingToken::class)

            return performTask<SavePayPalAccountUsingToken>(task)
        }
    }
}
