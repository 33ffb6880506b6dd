/*
 * Carries a url, a body and a card id; construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SAVE_CREDIT_CARD_3DS(val url: String, val body: String, val cardId: Long) {
    init {
        Bus.postEvent(this)
    }
}
