package com.ralvirex.premiumapp3.services

import java.math.BigDecimal

/** The user's loyalty reward balance, dropped by clear() so that it is loaded again when next needed. */
object LoyaltyController {
    var balance: BigDecimal = BigDecimal.ZERO
        private set

    fun clear() {
        balance = BigDecimal.ZERO
    }
}
