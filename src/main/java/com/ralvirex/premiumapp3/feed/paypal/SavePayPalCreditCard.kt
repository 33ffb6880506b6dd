package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.services.data.PayPalCreditCardData
import com.ralvirex.premiumapp3.utils.Tasks

/** PayPal's vault takes a card: the token is made at once (CREATED), or waits for the user's approval. */
class SavePayPalCreditCard : PayPalToken() {

    @Transient
    var expiry: String = ""

    val approveLink get() = link("approve")
    val statusLink get() = link("status")
    val confirmLink get() = link("confirm")

    companion object {
        fun perform(cardData: PayPalCreditCardData): Tasks.Deferred {
            val body = mapOf("source" to mapOf("card" to cardData.card), "application_context" to cardData.applicationContext)
            return performTask<SavePayPalCreditCard>(task(paymentTokens, SavePayPalCreditCard::class, body)) {
                it.expiry = cardData.card.expiry
            }
        }
    }
}
