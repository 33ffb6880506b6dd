/*
 * Fetches a PayPal access token from getPayPalOAuthToken with no body. The caller's data is copied
 * onto the reply unchanged, so the receiver can tell which request the token answers.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.GetPayPalOAuthTokenResult
import com.ralvirex.premiumapp3.utils.Tasks
import java.io.Serializable

/** A PayPal access token from the operator's server, which holds the PayPal client secret; [data] is the asker's. */
class GetPayPalOAuthToken : BaseClass() {

    @SerializedName("GetPayPalOAuthTokenResult")
    var payload = GetPayPalOAuthTokenResult()

    /**
     * Transient and opaque to this class; it stays null when perform is called without data.
     */
    @Transient
    var data: Serializable? = null

    /**
     * Needs both content and a success status.
     */
    override val isSuccess: Boolean
        get() = payload.content != null && payload.isStatusSuccess

    companion object {
        fun perform(data: Serializable? = null): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getPayPalOAuthToken)
                .build(GetPayPalOAuthToken::class)

            return performTask<GetPayPalOAuthToken>(task) { it.data = data }
        }
    }
}
