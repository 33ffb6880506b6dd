/*
 * Applies a favourite deletion result to the controller: on success it removes the matching
 * favourite from the local list, clears two lookup caches, requests recent addresses and
 * favourites again, and in every case emits the success flag.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.DeleteFavourite
import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetReverseGeocodeCache
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress

internal suspend fun AddressController.handleDeleteFavouriteResult(result: DeleteFavourite) {
    val success = result.isSuccess
    if (success) {
        val toRemove: FavouriteAddress? = getFavourite(result.favouriteId)
        toRemove?.let { favourites = favourites!! - it }
        //TODO why potential for null favourites?

        CheckGetReverseGeocodeCache.clear()
        CheckGetRecentAddressesForLocationCache.clear()
        sendGetRecentAddresses()
        sendGetRecentAddressesForLocation()

        sendGetFavouritesRequest()
    }

    // Runs on both branches, so subscribers also hear of a failed deletion as false.
    onDeleteFavouritesResponse.emit(success)
}
