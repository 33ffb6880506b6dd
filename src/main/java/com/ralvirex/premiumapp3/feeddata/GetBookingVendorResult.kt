package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.OfferError

/** The vendor (taxi firm) that serves a journey. A refusal's details hold its error code. */
class GetBookingVendorResult : ApiResult<GetBookingVendorResult.Vendor>(), OfferError {
    class Vendor(val vendorId: String?, val isVendorLocal: Boolean?, val acceptedPaymentTypes: List<PaymentMethod>?)

    val vendorId: String? get() = content?.vendorId
    val isVendorLocal: Boolean? get() = content?.isVendorLocal
    val acceptedPaymentTypes: List<PaymentMethod>? get() = content?.acceptedPaymentTypes

    fun isError() = status != null && !isStatusSuccess

    override fun errorCode(): String? = if (isError()) info?.details else null
}
