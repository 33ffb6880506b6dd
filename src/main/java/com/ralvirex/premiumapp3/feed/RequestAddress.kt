package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.utils.GeoUtility
import com.google.android.gms.maps.model.LatLng

/**
 * Request address from the current location. If we are within a certain range of a previously retrieved
 * address, then that will be returned instead.
 */
suspend fun AddressController.requestAddress(latLng: LatLng?, source: AddressController.AddressSource, stage: BookingContent.StageType) {
    // Don't do requests for null island.
    if (latLng == null || GeoUtility.isNullIsland(latLng)) {
        // Returning here emits nothing, so no address is reported for this position.
        return
    }

    // Check getRecentAddressesForLocation first.
    val recentAddressForLocation = getClosestRecentAddress(recentAddressesForLocation, latLng)
    // Location-specific recent addresses are checked before the general recent list, and the first
    // match found skips the network request.
    if (recentAddressForLocation != null) {
        // Send the recent address and stop here.
        val address = AppAddress(recentAddressForLocation)
        // Source is set on the new AppAddress so listeners can tell how the address was obtained.
        address.source = source
        onAddressFound.emit(Triple(address, stage, source))
        handleAddressFound(address, stage, source)
        return
    }

    // Check if the recent addresses list contains a nearby result.
    val recentAddress = getClosestRecentAddress(recentAddresses, latLng)
    if (recentAddress != null) {
        // Send the recent address and stop here.
        val address = AppAddress(recentAddress)
        address.source = source
        onAddressFound.emit(Triple(address, stage, source))
        handleAddressFound(address, stage, source)
        return
    }
    // Otherwise, get a new address for this location.
    sendRequestCurrentAddressByLatLong(latLng, stage, source)
}
