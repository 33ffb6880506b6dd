package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext

abstract class BaseCheckCache<T, S : BaseClass> {

    @JvmField internal val responseCache = object : LinkedHashMap<S, Long>() {
        // Insertion order makes the first entry the oldest, so the 51st put with the default
        // cacheSize of 50 drops the first one stored.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<S, Long>) = size > cacheSize()
    }

    @JvmField internal val deferredCache = object : LinkedHashMap<T, Deferred<T, S>>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<T, Deferred<T, S>>) = size > cacheSize()
    }

    abstract fun isSame(one: S, two: S): Boolean

    abstract fun isSame(one: S, two: T): Boolean

    abstract fun isSame(one: T, two: T): Boolean

    abstract fun copy(response: S?, request: T): S?

    abstract fun getTimeout(one: S, two: T): Int?

    abstract suspend fun doCall(request: T, responseHandler: suspend (S) -> Unit): Tasks.Deferred

    open fun cacheSize(): Int = 50

    // Returns a copy of the first cached response matching the request that has not yet timed out
    open fun check(entries: Set<Map.Entry<S, Long>>, request: T): S? {
        return copy(entries.firstOrNull {
            val timeout = getTimeout(it.key, request)
            // A null timeout means the entry never expires; otherwise it is valid while the
            // elapsed milliseconds stay below the timeout.
            isSame(it.key, request) && (timeout == null || System.currentTimeMillis() - it.value < timeout)
        }?.key, request)
    }

    fun clear() {
        synchronized(responseCache) { responseCache.clear() }
        synchronized(deferredCache) {
            // Pending calls are cancelled so none delivers after the clear.
            deferredCache.entries.forEach { entry -> entry.value.cancel() }
            deferredCache.clear()
        }
    }

    // Reuses a still active call for the same request, otherwise starts a new one
    suspend fun perform(request: T, responseHandler: suspend (S) -> Unit) = CoroutineScope(coroutineContext[ContinuationInterceptor] ?: throw NullPointerException()).let { scope ->
        synchronized(deferredCache) {
            deferredCache[request]?.let {
                if (it.isActive) it else null
            }?.copyAndClear()?.also {
                deferredCache[request] = it
                // The handler launches in the caller's dispatcher, not on IO.
                it.responseHandler = {
                    scope.launch { responseHandler(it) }
                }
            } ?: Deferred<T, S>(request).also {
                deferredCache[request] = it
                it.responseHandler = {
                    scope.launch { responseHandler(it) }
                }
                start(it, request)
            }
        }
    }

    private fun start(deferred: Deferred<T, S>, request: T) {
        deferred.parent = CoroutineScope(Dispatchers.IO).async {
            // Cancellation is checked again before each step, because cancel can run on another
            // thread between them.
            if (deferred.current.isCancelled) return@async
            synchronized(responseCache) { check(responseCache.entries, request) }?.also {
                if (deferred.current.isCancelled) return@async
                synchronized(deferredCache) { deferredCache.remove(request) }
                deferred.current.responseHandler?.invoke(it)
            } ?: run {
                if (deferred.current.isCancelled) return@async
                // The child goes to the current holder once doCall returns, as a perform may take
                // over meanwhile.
                doCall(request) {
                    if (deferred.current.isCancelled) return@doCall
                    if (it.isSuccess) synchronized(responseCache) {
                        // Entries equal by isSame but not by key are removed too, so the new
                        // response is stored once, as the newest entry with a fresh timestamp.
                        responseCache.entries.removeAll { item -> isSame(item.key, it) }
                        responseCache[it] = System.currentTimeMillis()
                    }
                    // The request is dropped before the handler runs, so a later perform finds no
                    // entry and starts a new call.
                    synchronized(deferredCache) { deferredCache.remove(request) }
                    deferred.current.responseHandler?.invoke(it)
                }.also { deferred.current.child = it }
            }
        }
    }

    class Deferred<T, S>(val request: T) {

        var responseHandler: (suspend (S) -> Unit)? = null

        var parent: kotlinx.coroutines.Deferred<*>? = null

        var child: Tasks.Deferred? = null

        var isCancelled = false
            private set

        /** The instance that took this one over by copyAndClear, if any. */
        private var next: Deferred<T, S>? = null

        /** The instance now holding this call: this one, or the last that took it over. */
        val current: Deferred<T, S> get() = next?.current ?: this

        val isActive get() = (parent?.isActive == true || child?.isActive == true) && !isCancelled

        fun cancel() {
            parent?.cancel()
            child?.cancel()
            parent = null
            child = null
            responseHandler = null
            isCancelled = true
        }

        /**
         * The new instance takes over parent, child and handler; this one is emptied,
         * permanently marked cancelled and points at the new one (see current).
         */
        fun copyAndClear() = Deferred<T, S>(request).also {
            it.parent = parent
            it.child = child
            it.responseHandler = responseHandler
            next = it
            parent = null
            child = null
            responseHandler = null
            isCancelled = true
        }
    }
}
