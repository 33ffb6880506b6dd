package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Charges a booking's fare and the tip to a payment method. Where the card's bank asks for 3-D Secure, the reply
 * gives the page to post [body] to; for a PayPal account it gives the PayPal order to capture. The transaction's
 * outcome is then read with CheckTransactionStatus.
 */
class PayAtEnd : BaseClass() {

    class Content {
        var transactionId: String? = null
        var has3DS: Boolean = false
        var url: String? = null
        var body: String? = null
        var orderId: String? = null
        var stripeClientSecret: String? = null
    }

    @SerializedName("PayAtEndResult")
    var payload: ApiResult<Content>? = null

    val transactionId: String
        get() = payload?.content?.transactionId.orEmpty()

    val details: String?
        get() = payload?.info?.details

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        fun perform(bookingId: Int, paymentMethodId: Long, cv2: String?, tip: BigDecimal, height: Int, width: Int): Tasks.Deferred {
            val offset = -TimeUnit.MILLISECONDS.toMinutes(Calendar.getInstance().timeZone.rawOffset.toLong()).toInt()
            val task = Tasks.Builder()
                .setUrl(AppGlobals.payAtEnd)
                .setBody(mapOf(
                    "bookingId" to bookingId,
                    "paymentMethodId" to paymentMethodId,
                    "cv2" to cv2,
                    "tip" to tip,
                    "browserLanguage" to Locale.getDefault().toLanguageTag(),
                    "browserTZ" to offset,
                    "browserScreenHeight" to height,
                    "browserScreenWidth" to width,
                    "browserColorDepth" to 24
                ))
                .setRetry(false)
                .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
                .build(PayAtEnd::class)

            return performTask<PayAtEnd>(task)
        }
    }
}
