/*
 * Holds nothing and posts itself to Bus when built.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SAVE_CREDIT_CARD_ADDED {
    init {
        Bus.postEvent(this)
    }
}
