/*
 * Passes the booking controller's stored pickup coordinates to the address controller as the
 * pickup location.
 */
package com.ralvirex.premiumapp3.services

suspend fun applyConfirmedPickupLocation() {
    BookingController.addressController.setPickupLocation(BookingController.pickupLatLng)
}
