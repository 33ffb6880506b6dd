/*
 * Tells whether the app version is out of date and where to update. A missing content or flag
 * counts as up to date.
 */
package com.ralvirex.premiumapp3.feeddata

class CheckForceUpdateResult : ApiResult<CheckForceUpdateResult.Content>() {
    class Content(val isVersionOutOfDate: Boolean?, val url: String?)

    val url: String?
        get() = content?.url

    fun isVersionOutOfDate(): Boolean = content?.isVersionOutOfDate == true
}
