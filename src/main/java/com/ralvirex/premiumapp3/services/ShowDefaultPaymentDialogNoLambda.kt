/*
 * Handles No on the default-payment dialog. It logs NO, then completes payment setup without
 * changing the default method.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.DialogScreenReporter
import com.ralvirex.premiumapp3.feeddata.PaymentMethod

internal class ShowDefaultPaymentDialogNoLambda(
    private val dialogScreenReporter: DialogScreenReporter,
    private val presentationController: PresentationController,
    private val paymentMethod: PaymentMethod) : () -> Unit {
    override fun invoke() {
        AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.NO)
        presentationController.walletController.paymentSetupComplete(paymentMethod)
    }
}
