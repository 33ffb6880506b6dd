package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GetRecentAddresses

/**
 * We've been notified that it is possible to retrieve a user's recent addresses:
 * pull them down and inform subscribers of [AddressController.onRecentAddresses] on success.
 *
 * @param addresses The API event used for retrieving addresses.
 */
internal suspend fun AddressController.handleRecentAddressesResponse(addresses: GetRecentAddresses) {
    // On failure the previous list stays and nothing is emitted.
    if (!addresses.isSuccess) return

    // Null entries are dropped; null content stores null rather than an empty list.
    val newRecentAddresses = addresses.payload.getContent()?.filterNotNull()
    newRecentAddresses?.forEach {it.recent = true}
    recentAddresses = newRecentAddresses
    onRecentAddresses.emit(Unit)
}
