package com.ralvirex.premiumapp3.feeddata

import java.io.Serializable

/** A link of a PayPal REST reply: where ([href]) and how ([method]) to take the step that [rel] names. */
class PayPalLink(val href: String, val rel: String, val method: String) : Serializable
