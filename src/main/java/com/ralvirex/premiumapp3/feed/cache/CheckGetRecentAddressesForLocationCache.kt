/*
 * Fits recent-address lookups into BaseCheckCache. Two requests count as the same when their
 * positions lie within AddressController.FILTER_RADIUS of each other, using utils.isSame imported
 * as isNear. A hit is rebuilt for the new request with the cached payload and state. getTimeout
 * answers TIMEOUT_MS for every pair, and doCall forwards to GetRecentAddressesForLocation.perform.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.data.GetRecentAddressesForLocationRequest
import com.ralvirex.premiumapp3.utils.isSame as isNear

/** Recent addresses near the last positions, reused for a request within FILTER_RADIUS of one. */
object CheckGetRecentAddressesForLocationCache :
    BaseCheckCache<GetRecentAddressesForLocationRequest, GetRecentAddressesForLocation>() {
    /**
     * 5 × 60 × 1000 = 300 000 ms, five minutes, held as an Int.
     */
    private const val TIMEOUT_MS = 5 * 60 * 1000

    /**
     * The response-to-response and response-to-request overloads both come down to comparing the
     * two requests' positions.
     */
    override fun isSame(one: GetRecentAddressesForLocation, two: GetRecentAddressesForLocation) = isSame(one.request, two.request)

    override fun isSame(one: GetRecentAddressesForLocation, two: GetRecentAddressesForLocationRequest) = isSame(one.request, two)

    override fun isSame(one: GetRecentAddressesForLocationRequest, two: GetRecentAddressesForLocationRequest) =
        isNear(one.latLng, two.latLng, AddressController.FILTER_RADIUS)

    /**
     * Null stays null. Otherwise the result is a new reply object with the new request, so a later
     * match measures distance from the new position.
     */
    override fun copy(response: GetRecentAddressesForLocation?, request: GetRecentAddressesForLocationRequest) = response?.let {
        GetRecentAddressesForLocation().also { copy ->
            copy.payload = it.payload
            copy.request = request
            copy.state = it.state
        }
    }

    override fun getTimeout(one: GetRecentAddressesForLocation, two: GetRecentAddressesForLocationRequest) = TIMEOUT_MS

    override suspend fun doCall(request: GetRecentAddressesForLocationRequest,
                                responseHandler: suspend (GetRecentAddressesForLocation) -> Unit) =
        GetRecentAddressesForLocation.perform(request, responseHandler)
}
