/*
 * Carries a payment method and whether it became the default; building one posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_ADDING_PAYMENT_COMPLETE(val paymentMethod: PaymentMethod, val isSetToDefault: Boolean) {
    init {
        Bus.postEvent(this)
    }
}
