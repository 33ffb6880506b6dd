package com.ralvirex.premiumapp3.services.data

/**
 * A card as the user typed it (expiry as MMYY), in the shape of the processor's cardDetails. Only the processor
 * gets these; the app's web API gets the session key and the identifier that the processor issued for them.
 */
class FullOpayoCreditCardData(
    val cardholderName: String,
    val cardNumber: String,
    val expiryDate: String,
    val securityCode: String
) {
    @Transient
    var merchantSessionKey: String? = null

    @Transient
    var cardIdentifier: String? = null
}
