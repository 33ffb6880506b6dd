/*
 * Handles Back on the default-payment dialog. It logs BACK for the dialog's screen, then finishes
 * payment setup with the same method, exactly as the No handler does.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.DialogScreenReporter
import com.ralvirex.premiumapp3.feeddata.PaymentMethod

internal class ShowDefaultPaymentDialogBackLambda(
    private val dialogScreenReporter: DialogScreenReporter,
    private val presentationController: PresentationController,
    private val paymentMethod: PaymentMethod) : () -> Unit {
    override fun invoke() {
        AnalyticsController.logAction(dialogScreenReporter, AnalyticsController.ACTION.BACK)
        presentationController.walletController.paymentSetupComplete(paymentMethod)
    }
}
