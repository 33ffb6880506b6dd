/*
 * Requests a merchant session key from the web API and keeps the card details beside the reply.
 * The request carries no body; the card reaches the reply only through the lambda passed to
 * performTask.
 */
package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.utils.Tasks

/** A merchant session key, with which the app hands the card to the processor (Opayo). */
class CreateOpayoSessionKey : BaseClass() {

    @SerializedName("CreateOpayoSessionKeyResult")
    var payload = ApiResult<String>()

    /**
     * Transient, so Gson neither reads nor writes it. It is also lateinit, so reading it before
     * that lambda has assigned it throws.
     */
    @Transient
    lateinit var cardDetails: FullOpayoCreditCardData

    val sessionKey: String?
        get() = payload.content

    override val isSuccess: Boolean
        get() = payload.content != null && payload.isStatusSuccess

    companion object {
        fun perform(cardDetails: FullOpayoCreditCardData): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.createOpayoSessionKey)
                .build(CreateOpayoSessionKey::class)

            return performTask<CreateOpayoSessionKey>(task) { it.cardDetails = cardDetails }
        }
    }
}
