package com.ralvirex.premiumapp3.feeddata

import java.math.BigDecimal

/** A quoted price: [price] when fixed, otherwise the range from [price] to [priceUpper]. */
class DisplayPrice(val price: BigDecimal, val priceUpper: BigDecimal)
