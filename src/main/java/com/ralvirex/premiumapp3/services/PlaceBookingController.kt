package com.ralvirex.premiumapp3.services

/** The booking being placed, from the place-booking screen until it is confirmed or abandoned. */
object PlaceBookingController {
    private var isPlacing = false

    fun isActive() = isPlacing

    fun isPlacingBooking() = isPlacing

    fun clear() {
        isPlacing = false
    }
}
