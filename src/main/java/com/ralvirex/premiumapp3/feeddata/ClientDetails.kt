package com.ralvirex.premiumapp3.feeddata

/** The device's identity for the card processor's fraud checks (Judopay's device DNA). */
class ClientDetails(val key: String?, val value: String?)
