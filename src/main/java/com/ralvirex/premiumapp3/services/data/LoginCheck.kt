package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feeddata.UserProfile

/** A log-in reply: the session token and profile, or why the log-in failed for this app version. */
interface LoginCheck {
    fun token(): String?
    fun profile(): UserProfile?
    val isVersionOutOfDate: Boolean
    fun updateUrl(): String?
}
