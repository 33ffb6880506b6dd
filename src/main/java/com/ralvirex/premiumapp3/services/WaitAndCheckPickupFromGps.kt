package com.ralvirex.premiumapp3.services

import kotlinx.coroutines.delay

/**
 * Waits five seconds, clears [AddressController.checkPickupJob] and then checks the location.
 */
internal suspend fun AddressController.waitAndCheckPickupFromGps() {
    delay(AddressController.FIVE_SECONDS)
    // Cleared first, so checkPickupJob is already null while checkLocation runs.
    checkPickupJob = null

    checkLocation()
}
