package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.utils.Tasks

/** The payment token made from the approved PayPal account, with the account's e-mail. */
class ConfirmPayPalAccount : PayPalToken() {

    override val isSuccess: Boolean
        get() = super.isSuccess && status == PayPalStatus.CREATED && email.isNotEmpty()

    companion object {
        fun perform(selfLink: PayPalLink): Tasks.Deferred = performTask<ConfirmPayPalAccount>(task(selfLink, ConfirmPayPalAccount::class))
    }
}
