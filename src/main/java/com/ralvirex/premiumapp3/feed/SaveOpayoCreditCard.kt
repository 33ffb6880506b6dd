package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Saves the card that the processor identified to the user's wallet. Where the card's bank asks for 3-D Secure,
 * the reply instead gives the page to post [body] to, and the card is saved once that page returns; the
 * browser's size and settings go with the request for that page.
 */
class SaveOpayoCreditCard : BaseClass() {

    class Content {
        var cardId: Long = 0
        var has3DS: Boolean = false
        var url: String? = null
        var body: String? = null
    }

    @SerializedName("SaveOpayoCreditCardResult")
    var payload: ApiResult<Content>? = null

    val cardId: Long
        get() = payload?.content?.cardId ?: 0

    val has3DS: Boolean
        get() = payload?.content?.has3DS == true

    val url: String
        get() = payload?.content?.url.orEmpty()

    val body: String
        get() = payload?.content?.body.orEmpty()

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        fun perform(cardData: FullOpayoCreditCardData, height: Int, width: Int): Tasks.Deferred {
            val offset = -TimeUnit.MILLISECONDS.toMinutes(Calendar.getInstance().timeZone.rawOffset.toLong()).toInt()
            val task = Tasks.Builder()
                .setUrl(AppGlobals.saveOpayoCreditCard)
                .setBody(mapOf(
                    "merchantSessionKey" to cardData.merchantSessionKey,
                    "cardIdentifier" to cardData.cardIdentifier,
                    "browserLanguage" to Locale.getDefault().toLanguageTag(),
                    "browserTZ" to offset,
                    "browserScreenHeight" to height,
                    "browserScreenWidth" to width,
                    "browserColorDepth" to 24
                ))
                .setRetry(false)
                .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
                .build(SaveOpayoCreditCard::class)

            return performTask<SaveOpayoCreditCard>(task)
        }
    }
}
