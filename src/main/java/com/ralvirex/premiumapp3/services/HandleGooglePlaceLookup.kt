/*
 * Turns a successful place lookup into an AppAddress, taking the structured format from the
 * lookup's autocomplete address, and confirms it for the lookup's stage; failed lookups are
 * ignored.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GooglePlaceLookup
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.DetailsAddress

internal suspend fun AddressController.handleGooglePlaceLookup(lookup: GooglePlaceLookup) {
    if (!lookup.isSuccess) return

    val result: DetailsAddress = lookup.details
    result.structuredFormat = lookup.getAutocompleteAddress().structuredFormat!!
    val address = AppAddress(result)
    handleAddressConfirm(address, lookup.stageType)
}
