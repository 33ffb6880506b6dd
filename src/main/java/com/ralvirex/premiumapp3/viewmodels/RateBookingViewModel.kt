package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_RATING_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import org.greenrobot.eventbus.Subscribe

/** The rating's reply: the prompt closed when the rating was sent, so only a failure is told. */
class RateBookingViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    @Subscribe
    fun handle(event: EVENT_BOOKING_RATING_RESPONSE) {
        if (!event.isSuccess) EVENT_UI_SHOW_TOAST(R.string.rate_booking_title, R.string.cx_error_code_38_121_122_200_else, R.color.red, 5000)
    }
}
