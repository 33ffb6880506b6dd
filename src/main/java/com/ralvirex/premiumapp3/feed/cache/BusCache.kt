package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.utils.Bus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Keeps successful replies for [lifetime] ms. A request matching one is answered with it on the Bus, later on the
 * main thread like a reply from the server; any other is sent. Subclasses subscribe to their reply and [store] it.
 */
abstract class BusCache<Q, R : BaseClass>(private val lifetime: Long) {

    private val responses = mutableListOf<Pair<R, Long>>()

    init {
        Bus.registerSubscriber(this)
    }

    protected abstract fun requestOf(response: R): Q

    protected abstract fun isSame(request: Q, other: Q): Boolean

    protected abstract fun send(request: Q)

    fun perform(request: Q) {
        val now = System.currentTimeMillis()
        val cached = synchronized(responses) {
            responses.firstOrNull { isSame(requestOf(it.first), request) && now - it.second < lifetime }?.first
        }
        if (cached != null) {
            MainScope().launch { Bus.postEvent(cached) }
        } else {
            send(request)
        }
    }

    protected fun store(response: R) {
        if (!response.isSuccess) return
        synchronized(responses) {
            if (responses.any { it.first === response }) return
            responses.removeAll { isSame(requestOf(it.first), requestOf(response)) }
            responses += response to System.currentTimeMillis()
        }
    }

    fun clear() {
        synchronized(responses) { responses.clear() }
    }
}
