package com.ralvirex.premiumapp3.feeddata

/** The state of a PayPal vault token. */
enum class PayPalStatus { CREATED, CUSTOMER_ACTION_REQUIRED, APPROVED }
