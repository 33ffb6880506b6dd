package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Replacing an expired card: a card added after the user tapped an expired card becomes the default
 * in its place, and the expired card is deleted.
 */
class ExpiredCardController : KoinComponent {

    private val walletController: WalletController by inject()

    /** The expired card that the add-card flow started from. */
    var expiredCard: PaymentMethod? = null

    /** True when [paymentMethod] replaced an expired card, so the usual add-payment steps are skipped. */
    fun handleReplaceCard(paymentMethod: PaymentMethod): Boolean {
        if (!paymentMethod.paymentType.isCard) return false

        val expired = expiredCard ?: return false
        expiredCard = null

        walletController.sendSetDefaultPaymentMethod(paymentMethod)
        walletController.sendDeletePaymentMethod(expired)
        return true
    }
}
