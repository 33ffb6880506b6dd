/*
 * Holds nothing; its init block posts each new instance to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_FRAGMENT_READY {
    init {
        Bus.postEvent(this)
    }
}
