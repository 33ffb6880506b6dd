/*
 * Has no fields; every new instance is handed to Bus at construction.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_INITIALISE {
    init {
        Bus.postEvent(this)
    }
}
