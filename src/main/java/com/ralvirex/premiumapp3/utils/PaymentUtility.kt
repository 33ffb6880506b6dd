package com.ralvirex.premiumapp3.utils

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

object PaymentUtility {
    fun valueEqual(one: BigDecimal, two: BigDecimal) = one.compareTo(two) == 0

    /** [currency] is an ISO 4217 code such as GBP. */
    fun getFormattedPrice(currency: String, value: BigDecimal): String =
        NumberFormat.getCurrencyInstance().also { it.currency = Currency.getInstance(currency) }.format(value)
}
