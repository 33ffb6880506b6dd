package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.OfferError

/** A confirmed offer: the booking it made. A refusal's details hold its error code. */
class AppConfirmOfferResult : ApiResult<BookingContent>(), OfferError {
    fun isContentInitialised() = content != null

    /** The bank's 3-D Secure page to show before the offer is paid: GET, or POST of [data] when given. */
    var threeDSecure: ThreeDSecure? = null

    /** The offer is to be paid by the app's own purchase (Google Pay). */
    var isAppPurchase = false

    class ThreeDSecure(val url: String, val data: String?)

    override fun errorCode(): String? = if (isStatusSuccess) null else info?.details
}
