/*
 * Carries resolved title and message text, a colour resource and a duration that defaults to 5000;
 * construction posts it to Bus.
 */
package com.ralvirex.premiumapp3.events

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UI_SHOW_TOAST(
    val title: String,
    val message: String,
    @ColorRes val colour: Int,
    val duration: Long = 5000
) {
    /**
     * Resolves both string ids before delegating, so init runs and posts only once; duration has
     * no default here.
     */
    constructor(@StringRes title: Int, @StringRes message: Int, @ColorRes colour: Int, duration: Long) : this(
        ApplicationInstance.context.getString(title),
        ApplicationInstance.context.getString(message),
        colour,
        duration
    )

    init {
        Bus.postEvent(this)
    }
}
