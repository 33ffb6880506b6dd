package com.ralvirex.premiumapp3.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/** WORK is one background thread, so controller state changed inside it needs no locking. */
object CoroutineUtility {
    val WORK: CoroutineContext = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "work").apply { isDaemon = true }
    }.asCoroutineDispatcher()

    fun workScope() = CoroutineScope(WORK)
}
