/*
 * Picks the message shown for an offer error.
 */
package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.data.OfferError

object ErrorUtility {
    private const val PAYMENT_NOT_ACCEPTED = 72

    fun getErrorMessage(error: OfferError, isPaymentUnavailable: Boolean): ErrorMessage {
        if (isPaymentUnavailable) return generalErrorCodeMap.getValue(PAYMENT_NOT_ACCEPTED)
        val code = error.errorCode()?.toIntOrNull() ?: 0
        // A missing or non-numeric code becomes 0. Lookup tries promo, then cap, then general,
        // then a generic message.
        return promoErrorCodeMap[code] ?: capErrorCodeMap[code] ?: generalErrorCodeMap[code]
            ?: ErrorMessage(code, R.string.cx_error_code_38_121_122_200_else)
    }
}
