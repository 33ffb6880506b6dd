/*
 * An empty event posted to Bus by its init block.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UPLOAD_PASSENGER_IMAGE_ERROR {
    init {
        Bus.postEvent(this)
    }
}
