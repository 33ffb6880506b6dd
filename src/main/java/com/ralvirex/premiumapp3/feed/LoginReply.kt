package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck

/** A reply that logs the user in: the session's token and profile, or, for an app too old, where to update. */
abstract class LoginReply : BaseClass(), LoginCheck {

    abstract val payload: LoginResult?

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true && profile() != null && token() != null

    override fun profile(): UserProfile? = payload?.content?.profile

    override val isVersionOutOfDate: Boolean
        get() = payload?.content?.isVersionOutOfDate == true

    override fun updateUrl(): String? = payload?.content?.updateUrl
}
