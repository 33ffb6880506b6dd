package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Replacing an expired card: a card added while the wallet's default card has expired becomes the
 * default in its place, and the expired card is deleted.
 */
class ExpiredCardController : KoinComponent {

    private val walletController: WalletController by inject()

    /** True when [paymentMethod] replaced an expired card, so the usual add-payment steps are skipped. */
    fun handleReplaceCard(paymentMethod: PaymentMethod): Boolean {
        if (!paymentMethod.paymentType.isCard) return false

        val expired = walletController.getPaymentMethods()
            ?.firstOrNull { it.isDefault == true && it.creditCardData?.isExpired == true }
            ?: return false

        walletController.sendSetDefaultPaymentMethod(paymentMethod)
        walletController.sendDeletePaymentMethod(PaymentMethod(expired.paymentMethodId, expired.paymentType))
        return true
    }
}
