/*
 * isUpdateCards defaults to false; construction posts the event to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_PAYMENT_METHODS_UPDATED(val isUpdateCards: Boolean = false) {
    init {
        Bus.postEvent(this)
    }
}
