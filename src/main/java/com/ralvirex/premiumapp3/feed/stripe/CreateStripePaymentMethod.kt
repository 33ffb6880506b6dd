/*
 * Creates a Stripe card payment method by posting the given parameters to Stripe under the
 * publishable key, and hands the parsed reply to the handler.
 */
package com.ralvirex.premiumapp3.feed.stripe

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.utils.Tasks

/** Stripe's REST call: a card payment method made from the card widget's parameters, with the publishable key. */
class CreateStripePaymentMethod : BaseClass() {

    var id: String? = null

    /**
     * Success is judged only by Stripe returning the new method's id.
     */
    override val isSuccess: Boolean
        get() = id != null

    companion object {
        /**
         * params are sent as the request body unchanged.
         */
        fun perform(params: Map<String, Any>, publishableKey: String, responseHandler: (CreateStripePaymentMethod) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.stripePaymentMethods)
                .setToken(publishableKey)
                .setBody(params)
                .setRetry(false)
                .build(CreateStripePaymentMethod::class)

            return performTask(task, responseHandler)
        }
    }
}
