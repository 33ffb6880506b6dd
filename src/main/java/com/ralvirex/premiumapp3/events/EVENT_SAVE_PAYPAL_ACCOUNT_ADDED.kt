/*
 * An empty event; creating one posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SAVE_PAYPAL_ACCOUNT_ADDED {
    init {
        Bus.postEvent(this)
    }
}
