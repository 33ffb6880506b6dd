package com.ralvirex.premiumapp3.feeddata

import java.math.BigDecimal

/** The details of a PartialPayment event. */
class PartialPayment(val currency: String?, val amountTaken: BigDecimal?, val amountRemaining: BigDecimal?)
