/*
 * Follows the given link with PayPal's headers and parses the token it returns; selfLink is that
 * token's link with rel self.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.utils.Tasks

/** The PayPal account token's state. */
class CheckPayPalAccount : PayPalToken() {

    /**
     * Null when the reply has no link with rel self.
     */
    val selfLink get() = link("self")

    companion object {
        fun perform(link: PayPalLink): Tasks.Deferred = performTask<CheckPayPalAccount>(task(link, CheckPayPalAccount::class))
    }
}
