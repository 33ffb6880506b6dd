/*
 * Carries a nullable Serializable and posts itself to Bus when created.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import java.io.Serializable

class EVENT_GET_PAYPAL_TOKEN_SUCCESS(val data: Serializable?) {
    init {
        Bus.postEvent(this)
    }
}
