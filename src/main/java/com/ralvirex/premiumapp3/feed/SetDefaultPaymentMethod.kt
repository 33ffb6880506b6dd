/*
 * Sends a payment method's id and type to setDefaultPaymentMethod. performTask's setup lambda
 * stores that method on the parsed reply, so the reply tells which method the call was about.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class SetDefaultPaymentMethod : BaseClass() {

    /**
     * Starts as an empty ApiResult rather than null, which is why isSuccess reads it without safe
     * calls.
     */
    @SerializedName("SetDefaultPaymentMethodResult")
    var payload = ApiResult<Boolean>()

    /**
     * Transient and never parsed; perform's lambda is the one place that sets it.
     */
    @Transient
    lateinit var paymentMethod: PaymentMethod

    override val isSuccess: Boolean
        get() = payload.isStatusSuccess

    companion object {
        private const val PAYMENT_METHOD_ID = "paymentMethodId"
        private const val PAYMENT_TYPE = "paymentType"

        fun perform(paymentMethod: PaymentMethod): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.setDefaultPaymentMethod)
                .setBody(mapOf(PAYMENT_METHOD_ID to paymentMethod.paymentMethodId, PAYMENT_TYPE to paymentMethod.paymentType))
                .build(SetDefaultPaymentMethod::class)

            return performTask<SetDefaultPaymentMethod>(task) { it.paymentMethod = paymentMethod }
        }
    }
}
