package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

/**
 * Keeps successful quotes for a minute. A request matching one is answered with it on the Bus, later
 * on the main thread like a reply from the server; any other is sent.
 */
object CheckSearchBestOfferCache {
    private const val TIMEOUT = 60_000L

    private val responses = mutableListOf<Pair<SearchBestOffer, Long>>()

    init {
        Bus.registerSubscriber(this)
    }

    fun perform(request: SearchBestOfferRequest) {
        val now = System.currentTimeMillis()
        val cached = synchronized(responses) {
            responses.firstOrNull { it.first.request.isSame(request) && now - it.second < TIMEOUT }?.first
        }
        if (cached != null) {
            MainScope().launch { Bus.postEvent(cached) }
        } else {
            SearchBestOffer.perform(request)
        }
    }

    @Subscribe
    fun handle(response: SearchBestOffer) {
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
