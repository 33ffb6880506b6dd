package com.ralvirex.premiumapp3.feeddata

/** The airlines landing at an airport on a day. */
class GetAirlinesResult : ApiResult<List<FlightAirline>>() {
    val airlines: List<FlightAirline> get() = content ?: emptyList()
}

/** An airline's flights landing at an airport on a day. */
class GetFlightsByAirportAndAirlineResult : ApiResult<List<FlightDetails>>() {
    val flightDetails: List<FlightDetails> get() = content ?: emptyList()
}
