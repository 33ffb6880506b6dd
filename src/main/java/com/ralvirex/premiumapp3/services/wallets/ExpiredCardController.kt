package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Replacing an expired card: a card added after the user tapped an expired card is kept and the expired
 * card is deleted; the new card becomes the default only where the expired card was.
 */
class ExpiredCardController : KoinComponent {

    private val walletController: WalletController by inject()

    /** The expired card that the add-card flow started from. */
    var expiredCard: PaymentMethod? = null

    /** True when [paymentMethod] took the default from the expired card, so the usual add-payment steps are skipped. */
    fun handleReplaceCard(paymentMethod: PaymentMethod): Boolean {
        if (!paymentMethod.paymentType.isCard) return false

        val expired = expiredCard ?: return false
        expiredCard = null

        val wasDefault = walletController.isAlreadyDefaultPaymentMethod(expired.paymentMethodId, expired.paymentType)
        if (wasDefault) walletController.sendSetDefaultPaymentMethod(paymentMethod)
        walletController.sendDeletePaymentMethod(expired)
        return wasDefault
    }
}
