/*
 * Holds nothing; construction hands it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_RELEASE_BOOKING_RESPONSE {
    init {
        Bus.postEvent(this)
    }
}
