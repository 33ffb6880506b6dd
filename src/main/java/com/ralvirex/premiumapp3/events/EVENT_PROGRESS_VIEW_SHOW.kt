/*
 * Has no fields; creating an instance posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_PROGRESS_VIEW_SHOW {
    init {
        Bus.postEvent(this)
    }
}
