/*
 * Carries a Bitmap and posts itself to Bus when constructed.
 */
package com.ralvirex.premiumapp3.events

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_NEW_PROFILE_IMAGE(val bitmap: Bitmap) {
    init {
        Bus.postEvent(this)
    }
}
