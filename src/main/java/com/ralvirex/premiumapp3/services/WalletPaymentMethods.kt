package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.wallets.WalletController

/** The wallet's payment methods as BookingController reads them; the private cache of the same name is not visible there. */
val WalletController.paymentMethods: List<GetPaymentMethodsContent>?
    get() = getPaymentMethods()
