/*
 * Carries three PayPalLink values and an expiry string; construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED(val approveLink: PayPalLink, val statusLink: PayPalLink, val confirmLink: PayPalLink, val expiry: String) {
    init {
        Bus.postEvent(this)
    }
}
