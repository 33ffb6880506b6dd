package com.ralvirex.premiumapp3.feeddata

import java.math.BigDecimal

/** The details of a Cancelled event. */
class CancellationCharge(
    val cancellationCharge: BigDecimal?,
    val currency: String?,
    val cancellationReason: String?,
    val isNoDriverAvailable: Boolean?
)
