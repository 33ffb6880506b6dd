/*
 * Base class for replies parsed directly from PayPal's JSON, not from the operator's result
 * wrapper. Gson fills tokenId, status, links and paymentSource using PayPal's field names.
 * Subclasses build their calls with task from a PayPalLink's href and method, then read the result
 * through the string getters and link. isSuccess needs an id and a status, and subclasses narrow
 * it to particular statuses.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.utils.Tasks
import kotlin.reflect.KClass

/**
 * A token of PayPal's vault as PayPal's REST API answers: its id, state, links and the card or PayPal account
 * that it holds. Each call carries the PayPal access token and the device's client metadata id.
 */
abstract class PayPalToken : BaseClass() {

    /**
     * Shapes of payment_source, with card for card tokens and paypal for account tokens; either
     * may be absent.
     */
    class Source(val card: Card?, val paypal: PayPal?)

    class Card(@SerializedName("last_digits") val lastDigits: String?, val brand: String?)

    class PayPal(@SerializedName("email_address") val emailAddress: String?)

    @SerializedName("id")
    private var tokenId: String? = null

    var status: PayPalStatus? = null

    private var links: List<PayPalLink>? = null

    @SerializedName("payment_source")
    private var paymentSource: Source? = null

    /**
     * Missing values become empty strings, so callers test for empty rather than null, as
     * ConfirmPayPalAccount does with email.
     */
    val id: String
        get() = tokenId.orEmpty()

    val lastDigits: String
        get() = paymentSource?.card?.lastDigits.orEmpty()

    val cardType: String
        get() = paymentSource?.card?.brand.orEmpty()

    val email: String
        get() = paymentSource?.paypal?.emailAddress.orEmpty()

    override val isSuccess: Boolean
        get() = tokenId != null && status != null

    /**
     * Returns the first link whose rel matches, or null when there are no links or none match, as
     * with link("approve") on a token that lacks that rel.
     */
    fun link(rel: String): PayPalLink? = links?.firstOrNull { it.rel == rel }

    companion object {
        /**
         * Each call is built with retry off. The body defaults to an empty map, and a missing
         * metadata id is sent as an empty header value.
         */
        internal fun task(link: PayPalLink, responseClass: KClass<out BaseClass>, body: Map<String, Any?> = emptyMap()) =
            Tasks.Builder()
                .setUrl(link.href)
                .setMethod(link.method)
                .setToken(PayPalController.getAuthorizationToken())
                .setHeader("PayPal-Client-Metadata-Id", PayPalController.getPaypalClientMetaDataId().orEmpty())
                .setBody(body)
                .setRetry(false)
                .build(responseClass)

        /**
         * A getter, so AppGlobals.payPalPaymentTokens is read at each use rather than once.
         */
        internal val paymentTokens: PayPalLink
            get() = PayPalLink(AppGlobals.payPalPaymentTokens, "create", "POST")
    }
}
