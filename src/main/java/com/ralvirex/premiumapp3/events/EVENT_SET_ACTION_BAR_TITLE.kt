/*
 * Carries an elevation flag and one NavigationMode, both defaulted, and posts itself to Bus from
 * init. It is Serializable, and Java deserialisation skips Kotlin constructors, so a restored copy
 * is not posted again.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import java.io.Serializable

class EVENT_SET_ACTION_BAR_TITLE(
    val elevated: Boolean = true,
    val navigationMode: NavigationMode = NavigationMode.BURGER
) : Serializable {
    enum class NavigationMode { BURGER, BACK, CLOSE, HIDE, NONE }

    val isBurger get() = navigationMode == NavigationMode.BURGER
    val isBack get() = navigationMode == NavigationMode.BACK
    val isClose get() = navigationMode == NavigationMode.CLOSE
    val isHide get() = navigationMode == NavigationMode.HIDE
    val isNone get() = navigationMode == NavigationMode.NONE

    init {
        Bus.postEvent(this)
    }
}
