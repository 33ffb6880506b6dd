package com.ralvirex.premiumapp3.feeddata

/** An airline with arrivals at the pickup airport; the user types one of its codes. */
class FlightAirline(val codeIATA: String?, val codeICAO: String?, val name: String?) {
    val preferredCode: String get() = codeIATA ?: codeICAO ?: ""
}
