package com.ralvirex.premiumapp3.feeddata

/** DeletePaymentMethod's reply: the method deleted (absent when the server refused). */
class DeletePaymentMethodResult {
    lateinit var content: PaymentMethod
    var status: String? = null

    val isDeleted: Boolean
        get() = status == ApiResult.STATUS_SUCCESS && ::content.isInitialized
}
