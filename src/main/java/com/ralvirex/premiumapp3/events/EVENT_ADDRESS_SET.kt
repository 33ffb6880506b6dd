/*
 * Carries a stage type and posts itself to Bus from init.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_ADDRESS_SET(val stageType: BookingContent.StageType) {
    init {
        Bus.postEvent(this)
    }
}
