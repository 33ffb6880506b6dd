/*
 * Caches successful GetGoogleRoute replies seen on the Bus, keyed by request.isSame, for a fixed
 * lifetime. perform never sends a request itself. It looks the request up and calls back at once
 * on the caller's thread, and Lookup.response is null on a miss, so the caller has to send.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe

/** Keeps successful routes for five minutes; a lookup hands back the cached route, or none, with the request. */
object CheckGetGoogleRouteCache {

    class Lookup(val response: Any?, val request: GetGoogleRouteRequest?)

    /**
     * 300 000 ms, five minutes, checked at lookup time; an expired entry stays in the list until a
     * matching reply replaces it.
     */
    private const val LIFETIME = 300_000L
    private val routes = mutableListOf<Pair<GetGoogleRoute, Long>>()

    init {
        Bus.registerSubscriber(this)
    }

    fun perform(request: GetGoogleRouteRequest, callback: (Lookup) -> Unit) {
        val now = System.currentTimeMillis()
        val cached = synchronized(routes) {
            routes.firstOrNull { request.isSame(it.first.request) && now - it.second < LIFETIME }?.first
        }
        callback(Lookup(cached, request))
    }

    @Subscribe
    fun handle(response: GetGoogleRoute) {
        // A reply without a request, or without success, is never stored.
        val request = response.request ?: return
        if (!response.isSuccess) return
        synchronized(routes) {
            // Drops any entry that matches this request first, so the newer route replaces the
            // older one.
            routes.removeAll { request.isSame(it.first.request) }
            routes += response to System.currentTimeMillis()
        }
    }
}
