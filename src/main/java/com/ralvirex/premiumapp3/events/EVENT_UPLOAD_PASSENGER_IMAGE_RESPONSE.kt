/*
 * Carries no data; construction hands it to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE {
    init {
        Bus.postEvent(this)
    }
}
