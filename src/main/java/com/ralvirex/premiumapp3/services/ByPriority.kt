package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.GeocodeAddress

/**
 * Sort selector by priority. With compareBy, a null priority sorts first.
 */
object ByPriority : (GeocodeAddress) -> Comparable<*>? {
    override fun invoke(p1: GeocodeAddress): Comparable<*>? {
        return p1.priority
    }
}
