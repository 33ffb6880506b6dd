package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.ApiResult

/** The Java-style read of a reply's content that the address response handlers use. */
internal fun <T> ApiResult<T>.getContent(): T? = content
