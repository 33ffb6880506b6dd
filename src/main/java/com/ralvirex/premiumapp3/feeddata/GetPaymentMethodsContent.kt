/*
 * One wallet entry whose kind flags all derive from paymentType. A default instance has type
 * INVALID, id 0 and empty texts; isValid rejects it, and getInvalidPaymentMethod returns it.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType

/** One payment method of the user's wallet. */
class GetPaymentMethodsContent {
    var paymentMethodId: Long = 0
    /**
     * Stays INVALID when the reply has no type, so isValid then returns false.
     */
    var paymentType: PaymentType = PaymentType.INVALID
    var paymentName: String = ""
    var paymentDescription: String = ""
    var isDefault: Boolean? = null
    var showBookingQuotes: Boolean? = null
    var showBookingPricesOnComplete: Boolean? = null
    var isGooglePay: Boolean = false
    var isApplePay: Boolean = false
    var isTravelAccount: Boolean = false
    var cV2Length: Int = 0
    var creditCardData: CreditCard? = null

    val isCard: Boolean
        get() = paymentType.isCard

    val isCash: Boolean
        get() = paymentType.isCash

    val isAccount: Boolean
        get() = paymentType.isAccount

    /**
     * PaymentType has no PayPal flag of its own, so the type is compared directly.
     */
    val isPayPal: Boolean
        get() = paymentType == PaymentType.PAYPAL

    fun isValid(): Boolean = !paymentType.isInvalid

    companion object {
        /** Stands for "no usable payment method". */
        fun getInvalidPaymentMethod() = GetPaymentMethodsContent()
    }
}
