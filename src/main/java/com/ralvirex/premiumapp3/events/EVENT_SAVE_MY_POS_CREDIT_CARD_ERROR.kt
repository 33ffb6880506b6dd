/*
 * Carries isServerError and posts itself to Bus on construction.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR(val isServerError: Boolean) {
    init {
        Bus.postEvent(this)
    }
}
