/*
 * Carries isGesture and posts itself to Bus during construction.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_MAP_MOVE(val isGesture: Boolean) {
    init {
        Bus.postEvent(this)
    }
}
