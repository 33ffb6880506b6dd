package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.OfferError

/** A confirmed offer: the booking it made. A refusal's details hold its error code. */
class AppConfirmOfferResult : ApiResult<BookingContent>(), OfferError {
    fun isContentInitialised() = content != null

    class ThreeDSecure(val url: String, val data: String?)

    override fun errorCode(): String? = if (isStatusSuccess) null else info?.details
}
