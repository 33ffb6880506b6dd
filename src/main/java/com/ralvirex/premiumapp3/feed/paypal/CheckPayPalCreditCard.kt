package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.utils.Tasks

/** Whether the user approved the card's token; the confirm link and expiry go on to the next step. */
class CheckPayPalCreditCard : PayPalToken() {

    @Transient
    lateinit var confirmationLink: PayPalLink

    @Transient
    var expiry: String = ""

    override val isSuccess: Boolean
        get() = super.isSuccess && status == PayPalStatus.APPROVED

    companion object {
        fun perform(statusLink: PayPalLink, confirmLink: PayPalLink, expiry: String): Tasks.Deferred =
            performTask<CheckPayPalCreditCard>(task(statusLink, CheckPayPalCreditCard::class)) {
                it.confirmationLink = confirmLink
                it.expiry = expiry
            }
    }
}
