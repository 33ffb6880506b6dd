/*
 * No fields; each new instance is posted to Bus.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UI_HIDE_MESSAGE_DIALOG {
    init {
        Bus.postEvent(this)
    }
}
