package com.ralvirex.premiumapp3.services

import kotlinx.coroutines.flow.collectLatest

// Forwards each confirmed (address, stage) pair to the booking controller.
suspend fun collectAddressConfirmations() {
    // collectLatest cancels an unfinished handler when a newer confirmation arrives, and suspends
    // until the flow completes.
    BookingController.addressController.onAddressConfirmed.collectLatest {
        BookingController.onAddressConfirmed(
            it.first,
            it.second
        )
    }
}
