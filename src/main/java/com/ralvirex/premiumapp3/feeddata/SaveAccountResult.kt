package com.ralvirex.premiumapp3.feeddata

/** SaveAccount's reply: the id of the account's new payment method. */
class SaveAccountResult : ApiResult<Long>() {
    val paymentMethodId: Long
        get() = content!!
}
