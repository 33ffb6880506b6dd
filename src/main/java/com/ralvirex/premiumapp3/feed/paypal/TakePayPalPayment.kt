package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.utils.Tasks

/** PayPal captures the order that the operator made for a journey's fare: the order's state after the capture. */
class TakePayPalPayment : BaseClass() {

    @Transient
    var orderId: String = ""

    var status: String? = null

    override val isSuccess: Boolean
        get() = status != null

    companion object {
        fun perform(orderId: String): Tasks.Deferred {
            val capture = PayPalLink("${AppGlobals.payPalOrders}/$orderId/capture", "capture", "POST")
            return performTask<TakePayPalPayment>(PayPalToken.task(capture, TakePayPalPayment::class)) { it.orderId = orderId }
        }
    }
}
