package com.ralvirex.premiumapp3.feeddata

class PaymentMethod(val paymentMethodId: Long, val paymentType: PaymentType) {
    enum class PaymentType {
        CREDIT_CARD, PAYPAL, PERSONAL_ACCOUNT, CASH, INVALID;

        val isCard: Boolean
            get() = this == CREDIT_CARD

        val isCash: Boolean
            get() = this == CASH

        val isAccount: Boolean
            get() = this == PERSONAL_ACCOUNT

        val isInvalid: Boolean
            get() = this == INVALID

        /** Only methods charged by the app itself can be paid when the journey ends. */
        val isPayAtEnd: Boolean
            get() = this == CREDIT_CARD || this == PAYPAL

        /** Accounts are billed at their own rates, so promotions and rewards don't apply to them. */
        fun doesSupportDiscounts(): Boolean = this != PERSONAL_ACCOUNT && this != INVALID
    }
}
