package com.ralvirex.premiumapp3.services.data

/** A vendor or offer reply that may carry an error code of the web API. */
interface OfferError {
    fun errorCode(): String?
}
