/*
 * Carries string resource ids for the title, message and button text, not the text itself.
 * dialogStyle defaults to ONE_BUTTON, and construction posts the event to Bus.
 */
package com.ralvirex.premiumapp3.events

import androidx.annotation.StringRes
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UI_SHOW_MESSAGE_DIALOG(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val button: Int,
    val dialogStyle: CustomMessageDialogFragment.DialogStyle = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
) {
    init {
        Bus.postEvent(this)
    }
}
