/*
 * Instantiating this posts it to Bus; there is nothing else inside.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_CONNECTIVITY_CHECK {
    init {
        Bus.postEvent(this)
    }
}
