package com.ralvirex.premiumapp3.feeddata

import java.util.Date

/** A flight being met at the pickup; its enhancedAddress is the airport's, whose place it takes. */
class FlightDetails(val arrivalDateUtc: Date?) : EnhancedAddress() {
    lateinit var flightAirline: FlightAirline
    val flightCodeAndNumber: String? = null
    val departureAirportCode: String? = null
    val departureTime: String? = null
    val arrivalAirportCode: String? = null
    val arrivalTime: String? = null

    var enhancedAddress: EnhancedAddress? = null
        set(value) {
            field = value
            enhancedPopular = value?.enhancedPopular
        }
}
