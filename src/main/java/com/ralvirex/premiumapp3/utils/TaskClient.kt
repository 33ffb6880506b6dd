/*
 * Web call timeouts in three fixed lengths, in milliseconds.
 */
package com.ralvirex.premiumapp3.utils

interface TaskClient {
    val timeoutMilliseconds: Long
}

object TaskClientBuilder {
    enum class TIMEOUT(val milliseconds: Long) {
        NORMAL(10_000),
        LONG(30_000),
        LONGER(60_000)
    }
}
