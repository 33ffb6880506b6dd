/*
 * Handles Yes on the default-payment dialog. It logs YES, then asks the wallet controller to set
 * the method as default. The tag argument is not read.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.DialogScreenReporter
import com.ralvirex.premiumapp3.feeddata.PaymentMethod

internal class ShowDefaultPaymentDialogLambda(
    private val dialogScreenReporter: DialogScreenReporter,
    private val presentationController: PresentationController,
    private val paymentMethod: PaymentMethod) : (String) -> Unit {
    override fun invoke(tag: String) {
        AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.YES)
        presentationController.walletController.sendSetDefaultPaymentMethod(paymentMethod)
    }
}
