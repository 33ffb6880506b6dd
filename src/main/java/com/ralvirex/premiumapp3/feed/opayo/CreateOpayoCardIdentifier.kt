package com.ralvirex.premiumapp3.feed.opayo

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performTask
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.utils.Tasks

/** The processor's (Opayo's) REST call: its identifier for the card, asked with the merchant session key. */
class CreateOpayoCardIdentifier : BaseClass() {

    private var cardIdentifier: String? = null

    /** The card with the session key and the identifier, as the save step sends it. */
    @Transient
    lateinit var cardData: FullOpayoCreditCardData

    override val isSuccess: Boolean
        get() = cardIdentifier != null

    companion object {
        fun perform(cardDetails: FullOpayoCreditCardData, sessionKey: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.opayoCardIdentifiers)
                .setToken(sessionKey)
                .setBody(mapOf("cardDetails" to cardDetails))
                .setRetry(false)
                .build(CreateOpayoCardIdentifier::class)

            return performTask<CreateOpayoCardIdentifier>(task) { response ->
                cardDetails.merchantSessionKey = sessionKey
                cardDetails.cardIdentifier = response.cardIdentifier
                response.cardData = cardDetails
            }
        }
    }
}
