/*
 * An empty event; constructing it posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_PAYMENT_COMPLETE {
    init {
        Bus.postEvent(this)
    }
}
