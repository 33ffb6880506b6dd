/*
 * Carries a PaymentMethod and posts itself to Bus when constructed.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SHOW_DEFAULT_PAYMENT_DIALOG(val paymentMethod: PaymentMethod) {
    init {
        Bus.postEvent(this)
    }
}
