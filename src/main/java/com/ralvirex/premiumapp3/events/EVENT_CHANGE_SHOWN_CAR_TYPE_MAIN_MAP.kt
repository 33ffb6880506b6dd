/*
 * Has no fields; every construction hands the new object to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP {
    init {
        Bus.postEvent(this)
    }
}
