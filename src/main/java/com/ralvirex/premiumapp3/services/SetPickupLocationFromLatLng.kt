/*
 * Sets the pickup location from the stored coordinates, the same call applyConfirmedPickupLocation
 * makes.
 */
package com.ralvirex.premiumapp3.services

suspend fun setPickupLocationFromLatLng() {
    BookingController.addressController.setPickupLocation(BookingController.pickupLatLng)
}
