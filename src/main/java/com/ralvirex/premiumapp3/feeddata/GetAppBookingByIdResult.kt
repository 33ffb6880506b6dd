package com.ralvirex.premiumapp3.feeddata

/** Its content is read without a null check once the status is success, so it is declared non-null. */
class GetAppBookingByIdResult {
    lateinit var content: BookingContent
    var status: String? = null

    val isStatusSuccess: Boolean
        get() = status == ApiResult.STATUS_SUCCESS && this::content.isInitialized
}
