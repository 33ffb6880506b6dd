/*
 * Empties the recent-addresses-for-location cache, then the reverse-geocode cache.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetReverseGeocodeCache

suspend fun AddressController.clearCache() {
    CheckGetRecentAddressesForLocationCache.clear()
    CheckGetReverseGeocodeCache.clear()
}
