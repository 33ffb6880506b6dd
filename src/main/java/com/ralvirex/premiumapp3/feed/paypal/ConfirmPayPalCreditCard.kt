/*
 * Follows the confirmation link through PayPalToken.task and carries the caller's expiry string
 * onto the parsed token.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.utils.Tasks

/** Turns the approved card's token into a payment token. */
class ConfirmPayPalCreditCard : PayPalToken() {

    @Transient
    var expiry: String = ""

    /**
     * Besides an id and a status, success needs the status to be CREATED; any other status fails.
     */
    override val isSuccess: Boolean
        get() = super.isSuccess && status == PayPalStatus.CREATED

    companion object {
        fun perform(confirmationLink: PayPalLink, expiry: String): Tasks.Deferred =
            performTask<ConfirmPayPalCreditCard>(task(confirmationLink, ConfirmPayPalCreditCard::class)) { it.expiry = expiry }
    }
}
