package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses

/**
 * Stores the user's favourite addresses on success and always informs subscribers of
 * [AddressController.onGetFavouriteAddresses].
 *
 * @param addresses The API event used for retrieving addresses.
 */
internal suspend fun AddressController.handleGetFavouriteAddressesResponse(addresses: GetFavouriteAddresses) {
    if (addresses.isSuccess) {
        val newFavourites = addresses.payload.getContent()
        favourites = newFavourites
        // Runs after favourites is replaced, so booking addresses are checked against the new
        // list.
        BookingController.checkBookingAddressesForFavourites()
    }
    onGetFavouriteAddresses.emit(Unit)
}
