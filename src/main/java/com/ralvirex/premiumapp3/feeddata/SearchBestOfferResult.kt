/*
 * Exposes the quote's fields straight from ApiResult's content, so every getter gives null when no
 * offer came back, and isFixedPrice gives false. Errors follow status: isError holds only when a
 * status was received and isn't success, and errorCode then gives info's details.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.OfferError

/** The vendor's quote for a journey; durations in seconds. A refusal's details hold its error code. */
class SearchBestOfferResult : ApiResult<SearchBestOfferResult.Offer>(), OfferError {
    class Offer(
        val offerId: Long?,
        val cabExchangeVendorId: String?,
        val currency: String?,
        val displayPrice: DisplayPrice?,
        val isFixedPrice: Boolean,
        val isPayAtEnd: Boolean?,
        val hasLoyalty: Boolean?,
        val journeyDuration: Long?,
        val displayETA: Long?,
        val averageETA: Long?,
        val vendorMessage: String?
    )

    val cabExchangeVendorId: String? get() = content?.cabExchangeVendorId
    val currency: String? get() = content?.currency
    val displayPrice: DisplayPrice? get() = content?.displayPrice
    val isFixedPrice: Boolean get() = content?.isFixedPrice == true
    val isPayAtEnd: Boolean? get() = content?.isPayAtEnd
    val hasLoyalty: Boolean? get() = content?.hasLoyalty
    val journeyDuration: Long? get() = content?.journeyDuration
    val displayETA: Long? get() = content?.displayETA
    val averageETA: Long? get() = content?.averageETA

    fun vendorMessage(): String? = content?.vendorMessage

    /**
     * A reply with no status at all is not an error here, and errorCode returns null for it.
     */
    fun isError() = status != null && !isStatusSuccess

    override fun errorCode(): String? = if (isError()) info?.details else null
}
