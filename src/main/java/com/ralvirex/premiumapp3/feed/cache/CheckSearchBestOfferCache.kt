/*
 * Plugs SearchBestOffer into BusCache. A miss calls SearchBestOffer.perform without a handler, so
 * the reply is posted on the Bus and comes back through handle to be stored.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import org.greenrobot.eventbus.Subscribe

/** Keeps successful quotes for a minute. */
object CheckSearchBestOfferCache : BusCache<SearchBestOfferRequest, SearchBestOffer>(60_000L) {

    override fun requestOf(response: SearchBestOffer) = response.request

    override fun isSame(request: SearchBestOfferRequest, other: SearchBestOfferRequest) = request.isSame(other)

    override fun send(request: SearchBestOfferRequest) {
        SearchBestOffer.perform(request)
    }

    @Subscribe
    fun handle(response: SearchBestOffer) = store(response)
}
