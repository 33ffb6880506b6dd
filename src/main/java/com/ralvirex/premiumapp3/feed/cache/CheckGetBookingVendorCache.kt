package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetBookingVendor
import com.ralvirex.premiumapp3.services.data.GetBookingVendorRequest
import com.ralvirex.premiumapp3.utils.Bus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

/**
 * Keeps successful vendor replies for five minutes. A request matching one is answered with it on the Bus, later
 * on the main thread like a reply from the server; any other is sent.
 */
object CheckGetBookingVendorCache {
    private const val TIMEOUT = 5 * 60_000L

    private val responses = mutableListOf<Pair<GetBookingVendor, Long>>()

    init {
        Bus.registerSubscriber(this)
    }

    fun perform(request: GetBookingVendorRequest) {
        val now = System.currentTimeMillis()
        val cached = synchronized(responses) {
            responses.firstOrNull { it.first.request.isSame(request) && now - it.second < TIMEOUT }?.first
        }
        if (cached != null) {
            MainScope().launch { Bus.postEvent(cached) }
        } else {
            GetBookingVendor.perform(request)
        }
    }

    @Subscribe
    fun handle(response: GetBookingVendor) {
        if (!response.isSuccess) return
        synchronized(responses) {
            if (responses.any { it.first === response }) return
            responses.removeAll { it.first.request.isSame(response.request) }
            responses += response to System.currentTimeMillis()
        }
    }

    fun clear() {
        synchronized(responses) { responses.clear() }
    }
}
