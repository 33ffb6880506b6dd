/*
 * Selector that returns an address's priority for use as a sort key.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.GeocodeAddress

object ByPriority : (GeocodeAddress) -> Comparable<*>? {
    override fun invoke(address: GeocodeAddress): Comparable<*>? {
        return address.priority
    }
}
