package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/** A pay-at-end charge that Stripe takes once the app confirms its payment intent ([clientSecret]). */
class EVENT_STRIPE_TAKE_PAYMENT(val clientSecret: String) {
    init {
        Bus.postEvent(this)
    }
}
