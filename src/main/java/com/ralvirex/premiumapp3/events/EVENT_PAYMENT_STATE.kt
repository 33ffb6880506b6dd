package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.services.PaymentController.PaymentState
import com.ralvirex.premiumapp3.utils.Bus

/** A pay-at-end transaction's progress; [message] says why it failed, [url] and [body] give a 3-D Secure page. */
class EVENT_PAYMENT_STATE(val state: PaymentState, val message: String? = null, val url: String? = null, val body: String? = null) {
    init {
        Bus.postEvent(this)
    }
}
