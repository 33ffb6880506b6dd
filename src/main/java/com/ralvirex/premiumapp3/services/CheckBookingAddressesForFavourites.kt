/*
 * Checks all four booking addresses against favourites through the address controller.
 */
package com.ralvirex.premiumapp3.services

suspend fun checkBookingAddressesForFavourites() {
    // The order is pickup, via1, via2, destination, and each suspend call completes before the
    // next starts.
    BookingController.addressController.compareWithFavourites(BookingController.pickup)
    BookingController.addressController.compareWithFavourites(BookingController.via1)
    BookingController.addressController.compareWithFavourites(BookingController.via2)
    BookingController.addressController.compareWithFavourites(BookingController.destination)
}
