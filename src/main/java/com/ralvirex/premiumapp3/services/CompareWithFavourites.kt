/*
 * Replaces an address's details with a saved favourite at the same coordinates and tells booking
 * listeners about the change.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame

suspend fun AddressController.compareWithFavourites(address: AppAddress?) {
    // Returns without doing anything when the address or its coordinates are null.
    val latLng = address?.latLng ?: return
    // Only the first matching favourite is used, and coordinates on null island never match any
    // favourite.
    getFavourites()
        ?.firstOrNull { !isNullIsland(latLng) && isSame(it.latLng, latLng) }?.let { favourite ->
            address.enhancedAddress = favourite
            // Clears the empty and autocomplete forms so that only the favourite remains set.
            address.emptyAddress = null
            address.autocompleteAddress = null
            onBookingUpdate.emit(Unit)
        }
}
