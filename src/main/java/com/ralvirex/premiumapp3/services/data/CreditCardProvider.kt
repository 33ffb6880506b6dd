package com.ralvirex.premiumapp3.services.data

/** Who takes the app's card payments, as the app preferences name it. */
enum class CreditCardProvider {
    None, JudoPay, Opayo, PayPal, Stripe, MyPos, CustomPay;

    fun isJudoPay(): Boolean = this == JudoPay
}
