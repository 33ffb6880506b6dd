/*
 * Carries nullable details and posts itself to Bus on construction.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SAVE_PROFILE_ERROR(val details: String?) {
    init {
        Bus.postEvent(this)
    }
}
