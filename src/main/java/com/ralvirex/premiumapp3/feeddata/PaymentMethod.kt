package com.ralvirex.premiumapp3.feeddata

class PaymentMethod(val paymentMethodId: Long, val paymentType: PaymentType) {
    enum class PaymentType { CREDIT_CARD, PAYPAL, PERSONAL_ACCOUNT, CASH }
}
