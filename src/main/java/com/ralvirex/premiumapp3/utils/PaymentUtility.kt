/*
 * Helpers for comparing money values, formatting prices and choosing payment-method icons.
 */
package com.ralvirex.premiumapp3.utils

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

object PaymentUtility {
    /**
     * compareTo ignores scale, so 1.0 and 1.00 count as equal, unlike equals.
     */
    fun valueEqual(one: BigDecimal, two: BigDecimal) = one.compareTo(two) == 0

    /** [currency] is an ISO 4217 code such as GBP. */
    fun getFormattedPrice(currency: String, value: BigDecimal): String =
        NumberFormat.getCurrencyInstance().also { it.currency = Currency.getInstance(currency) }.format(value)

    /** Null when either is unknown. */
    @JvmName("getFormattedPriceOrNull")
    fun getFormattedPrice(currency: String?, value: BigDecimal?): String? =
        if (currency == null || value == null) null else getFormattedPrice(currency, value)

    /**
     * The flags are checked in the order card, account, cash, and the first true one picks the
     * icon. If none is true, the wallet icon is used.
     */
    fun getPaymentMethodIcon(payment: GetPaymentMethodsContent): IIcon = when {
        payment.isCard -> FontAwesome.Icon.faw_credit_card
        payment.isAccount -> FontAwesome.Icon.faw_building
        payment.isCash -> FontAwesome.Icon.faw_money_bill
        else -> FontAwesome.Icon.faw_wallet
    }
}
