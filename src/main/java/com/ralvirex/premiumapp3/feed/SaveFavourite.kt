/*
 * Saves a favourite through SaveFavourite.perform, and on success clears the reverse-geocode and
 * location-recent-address caches and re-requests recent addresses, location addresses and
 * favourites.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetReverseGeocodeCache
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.utils.Tasks

suspend fun AddressController.saveFavourite(id: Long?, address: AppAddress, category: FavouriteAddress.Category, name: String, action: SaveFavourite.Action): Tasks.Deferred {
    return SaveFavourite.perform(id, address, category, name, action) { favourite ->
        if (favourite.isSuccess) {
            // Clear things that might be affected by making a favourite.
            CheckGetReverseGeocodeCache.clear()
            CheckGetRecentAddressesForLocationCache.clear()
            sendGetRecentAddresses()
            sendGetRecentAddressesForLocation()
            sendGetFavouritesRequest()
        }
        // Emitted outside the success check, so listeners learn the success flag and the action of
        // every save, failed ones included.
        onSaveFavourite.emit(Pair(favourite.isSuccess, favourite.action))
    }
}
