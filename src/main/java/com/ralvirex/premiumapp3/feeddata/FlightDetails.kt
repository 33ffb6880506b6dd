package com.ralvirex.premiumapp3.feeddata

import java.util.Date

/** A flight being met at the pickup. */
class FlightDetails(val arrivalDateUtc: Date?) : EnhancedAddress()
