/*
 * Carries isWithAnimation and posts itself to Bus on construction.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UI_HIDE_TOAST(val isWithAnimation: Boolean) {
    init {
        Bus.postEvent(this)
    }
}
