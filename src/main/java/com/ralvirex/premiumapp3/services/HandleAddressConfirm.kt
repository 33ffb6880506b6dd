/*
 * Emits a confirmed address to the stage flow or the favourite flow, then cancels the current
 * lat/long address lookup.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent

suspend fun AddressController.handleAddressConfirm(
        stageType: BookingContent.StageType?,
        address: AppAddress?
) {
    if (stageType != null) {
        // With a stage but a null address, this returns here and emits nothing.
        onAddressConfirmed.emit(Pair(address ?: return, stageType))
    } else {
        // Without a stage the address must be non-null, or this throws.
        onFavouriteAddressConfirmed.emit(address!!)
    }
    address?.let {
        cancelCurrentAddressByLatLong()
    }
}
