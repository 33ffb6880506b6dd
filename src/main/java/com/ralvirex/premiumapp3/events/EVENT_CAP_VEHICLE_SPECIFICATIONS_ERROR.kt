/*
 * Creating one posts it to Bus; it holds no fields.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR {
    init {
        Bus.postEvent(this)
    }
}
