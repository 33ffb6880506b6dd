/*
 * Plugs GetBookingVendor into BusCache. A miss calls GetBookingVendor.perform, and every
 * GetBookingVendor posted on the Bus reaches handle, which stores it when it succeeded.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetBookingVendor
import com.ralvirex.premiumapp3.services.data.GetBookingVendorRequest
import org.greenrobot.eventbus.Subscribe

/** Keeps successful vendor replies for five minutes. */
object CheckGetBookingVendorCache : BusCache<GetBookingVendorRequest, GetBookingVendor>(5 * 60_000L) {

    override fun requestOf(response: GetBookingVendor) = response.request

    /**
     * Matching is left to the request's own isSame.
     */
    override fun isSame(request: GetBookingVendorRequest, other: GetBookingVendorRequest) = request.isSame(other)

    override fun send(request: GetBookingVendorRequest) {
        GetBookingVendor.perform(request)
    }

    @Subscribe
    fun handle(response: GetBookingVendor) = store(response)
}
