package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.wallets.WalletController

/** The wallet's payment methods as BookingController reads them. */
val WalletController.paymentMethods: List<GetPaymentMethodsContent>?
    get() = getPaymentMethods()
