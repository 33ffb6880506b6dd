package com.ralvirex.premiumapp3.feeddata

import java.util.ArrayList

class GetMyWalletContent {
    var wallet: ArrayList<GetPaymentMethodsContent>? = null
    var supportedPaymentMethods: List<Method>? = null

    /** Kinds of payment method that the operator lets users add. */
    enum class Method { CreditCard, Account, PayPal }
}
