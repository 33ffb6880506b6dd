/*
 * Reads a PayPal order with a GET to payPalOrders/orderId, built by PayPalToken.task with PayPal's
 * headers. A non-null status means success, and perform stamps the orderId that was asked for on
 * the reply.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.utils.Tasks

/** A PayPal order's state: COMPLETED once its payment is captured. */
class CheckOrderStatus : BaseClass() {

    /**
     * Empty until perform sets it; being transient, JSON never fills it.
     */
    @Transient
    var orderId: String = ""

    var status: String? = null

    override val isSuccess: Boolean
        get() = status != null

    companion object {
        fun perform(orderId: String): Tasks.Deferred {
            val order = PayPalLink("${AppGlobals.payPalOrders}/$orderId", "self", "GET")
            return performTask<CheckOrderStatus>(PayPalToken.task(order, CheckOrderStatus::class)) { it.orderId = orderId }
        }
    }
}
