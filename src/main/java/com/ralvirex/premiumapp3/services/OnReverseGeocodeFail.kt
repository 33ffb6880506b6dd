/*
 * After a failed reverse geocode, waits AddressController.FIVE_SECONDS, clears the pickup job and
 * checks the location again.
 */
package com.ralvirex.premiumapp3.services

import kotlinx.coroutines.delay

suspend fun AddressController.onReverseGeocodeFail() {
    delay(AddressController.FIVE_SECONDS)
    checkPickupJob = null
    checkLocation()
}
