/*
 * Confirming pickup and destination is handled by placing the travel program booking.
 */
package com.ralvirex.premiumapp3.services

suspend fun confirmPickupAndDestination() {
    BookingController.travelProgramController.placeTravelProgramBooking()
}
