/*
 * Builds the address list to display, using search results while searching and the normal result
 * list otherwise.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppAddress

suspend fun AddressController.getAddressList(
    isSearching: Boolean,
    showFavourites: Boolean,
    searchAddressList: List<AppAddress>,
    addFavourites: Boolean
): MutableList<Any> = when {
    // When a booking exists, favourites already used in the booking are removed from either list.
    isSearching ->
        searchingList(showFavourites, searchAddressList)
    else -> resultList(
        this,
        showFavourites,
        addFavourites
    )
}.also { if (BookingController.hasBooking()) it.removeAll(IsBookingFavourite) }
