/*
 * An empty event, posted to Bus by its own init block.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR {
    init {
        Bus.postEvent(this)
    }
}
