/*
 * Deletes a saved payment method on the web API, identified by its id and payment type together.
 * perform returns the result of performTask and takes no handler.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.DeletePaymentMethodResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class DeletePaymentMethod : BaseClass() {

    @SerializedName("DeletePaymentMethodResult")
    var payload = DeletePaymentMethodResult()

    /**
     * Success depends on the payload's isDeleted, not on a status flag. The default instance keeps
     * payload non-null, so this needs no safe call.
     */
    override val isSuccess: Boolean
        get() = payload.isDeleted

    companion object {
        private const val PAYMENT_METHOD_ID = "paymentMethodId"
        private const val PAYMENT_TYPE = "paymentType"

        fun perform(paymentMethod: PaymentMethod): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.deletePaymentMethod)
                .setBody(mapOf(PAYMENT_METHOD_ID to paymentMethod.paymentMethodId, PAYMENT_TYPE to paymentMethod.paymentType))
                .build(DeletePaymentMethod::class)

            return performTask<DeletePaymentMethod>(task)
        }
    }
}
