/*
 * Carries an untyped, nullable content value; construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR(val content: Any?) {
    init {
        Bus.postEvent(this)
    }
}
