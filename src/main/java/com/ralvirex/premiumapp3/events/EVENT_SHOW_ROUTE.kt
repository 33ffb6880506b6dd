/*
 * Carries a nullable route string; construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SHOW_ROUTE(val route: String?) {
    init {
        Bus.postEvent(this)
    }
}
