/*
 * isAnimated defaults to false; construction posts the event to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SHOW_MAP(val isShow: Boolean, val isAnimated: Boolean = false) {
    init {
        Bus.postEvent(this)
    }
}
