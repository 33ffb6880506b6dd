/*
 * isShowEnd defaults to false; creating the event posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SHOW_NAVIGATION_FAB(val isShowStart: Boolean, val isShowEnd: Boolean = false) {
    init {
        Bus.postEvent(this)
    }
}
