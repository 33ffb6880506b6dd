package com.ralvirex.premiumapp3.feeddata

import java.math.BigDecimal

/** The details of a NoFare event. */
class NoFareCharge(val cancellationCharge: BigDecimal?, val currency: String?)
