package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation

/**
 * We've been notified that it is possible to retrieve a user's recent addresses to a specific location:
 * pull them down and inform subscribers of [AddressController.onRecentAddresses] on success.
 *
 * @param addresses The API event used for retrieving addresses.
 */
internal suspend fun AddressController.handleRecentAddressesForLocationResponse(addresses: GetRecentAddressesForLocation
) {
    // Failure keeps the previous list and emits nothing.
    if (!addresses.isSuccess) return

    val newRecentAddressesForLocation = addresses.payload.getContent()?.filterNotNull()
    newRecentAddressesForLocation?.forEach {it.recent = true}
    recentAddressesForLocation = newRecentAddressesForLocation
    // Same event as the general recent list, so listeners cannot tell from it which list changed.
    onRecentAddresses.emit(Unit)
}
