/*
 * Resets the address controller's pickup location by passing null instead of coordinates.
 */
package com.ralvirex.premiumapp3.services

suspend fun clearPickupLocation() {
    BookingController.addressController.setPickupLocation(null)
}
