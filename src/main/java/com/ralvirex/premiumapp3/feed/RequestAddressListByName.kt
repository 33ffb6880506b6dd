package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.utils.isNullIsland

/**
 * Get address list using the correct method based on query
 * @param stageType
 * @param searchText
 */
suspend fun AddressController.requestAddressListByName(stageType: BookingContent.StageType?, searchText: String) {
    // Get a location to search near, falling back to the best known location
    val bestLatLng = LocationController.bestLatLng
    // Pickup searches, searches without a stage, and searches without a usable pickup use the best
    // known location. Other stages search near the pickup.
    val latLng = if ((stageType == null || stageType == BookingContent.StageType.PICKUP) || pickupLocation.isNullIsland()) {
        bestLatLng
    } else {
        pickupLocation
    }
    // Filter the search term to convert multiple, contiguous spaces to a single space.
    var searchTerm = searchText
    // Single-character text skips cleanup. Example: "  high   st " becomes "high st".
    if (searchTerm.length > 1) {
        searchTerm = searchTerm.replace("\\s+".toRegex(), " ")
        // clean up any other leading or trailing whitespace
        searchTerm = searchTerm.trim()
    }
    when (getSearchType(searchTerm)) {
        AddressController.AddressListSearchType.FULL -> {
            latLng?.let { sendAutocompleteLookup(searchTerm, it) }
            sendGetAddressByQuery(searchTerm, latLng, true)
        }
        // Branches that skip a lookup emit empty lists in its place, replacing results left from
        // an earlier search.
        AddressController.AddressListSearchType.POSTCODE -> {
            sendGetAddressByQuery(searchTerm, latLng, false)
            onAutocompleteAvailable.emit(emptyList())
        }
        else -> {
            onAutocompleteAvailable.emit(emptyList())
            onGetAddressByQueryResponse.emit(emptyList())
        }
    }
}
