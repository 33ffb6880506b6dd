package com.ralvirex.premiumapp3.services

/** Payments taken by the app at the end of a journey. No payment is held by this part of the app yet. */
object PaymentController {
    fun clear() {
    }
}
