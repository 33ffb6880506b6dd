/*
 * No fields; building an instance calls Bus.postEvent on it.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_GET_PAYPAL_TOKEN_ERROR {
    init {
        Bus.postEvent(this)
    }
}
