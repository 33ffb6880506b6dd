/*
 * Carries a Bitmap named thumb; construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_PROFILE_IMAGE(val thumb: Bitmap) {
    init {
        Bus.postEvent(this)
    }
}
