/*
 * Confirms a Stripe payment intent straight against Stripe's API, authorised by the publishable
 * key, and passes the parsed reply to the caller's handler.
 */
package com.ralvirex.premiumapp3.feed.stripe

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.utils.Tasks

/** Stripe's REST call: confirms the payment intent that [clientSecret] names, with the publishable key. */
class ConfirmStripePaymentIntent : BaseClass() {

    var status: String? = null

    /**
     * Only Stripe's "succeeded" status counts; any other status, or none, is a failure.
     */
    override val isSuccess: Boolean
        get() = status == "succeeded"

    companion object {
        fun perform(clientSecret: String, publishableKey: String, responseHandler: (ConfirmStripePaymentIntent) -> Unit): Tasks.Deferred {
            // The intent id is the secret's text before "_secret_": pi_123_secret_abc gives
            // pi_123, and a secret without that marker is used whole.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.stripePaymentIntentConfirm(clientSecret.substringBefore("_secret_")))
                .setToken(publishableKey)
                .setBody(mapOf("client_secret" to clientSecret))
                .setRetry(false)
                .build(ConfirmStripePaymentIntent::class)

            return performTask(task, responseHandler)
        }
    }
}
