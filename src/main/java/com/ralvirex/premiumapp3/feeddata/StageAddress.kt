package com.ralvirex.premiumapp3.feeddata

/** A stop of a journey as the web API takes it. */
data class StageAddress(val address: String?, val latitude: Double, val longitude: Double, val flightNumber: String? = null) {
    constructor(address: AppAddress) : this(
        address.displayAddress, address.latLng?.latitude ?: 0.0, address.latLng?.longitude ?: 0.0, address.flightDetails?.flightCodeAndNumber
    )
}
