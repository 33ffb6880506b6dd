/*
 * Waits REQUEST_ADDRESS_DELAY, clears the pending request job reference, then requests addresses
 * matching the query for the given stage.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.BookingContent
import kotlinx.coroutines.delay

suspend fun AddressController.queryAddressText(query: String, stage: BookingContent.StageType?) {
    delay(AddressController.REQUEST_ADDRESS_DELAY)
    requestAddressListJob = null
    requestAddressListByName(query, stage)
}
