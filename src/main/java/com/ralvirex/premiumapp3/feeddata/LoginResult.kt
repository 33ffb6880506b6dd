package com.ralvirex.premiumapp3.feeddata

/** A log-in reply: the profile, or, for an app version the server no longer serves, where to update. */
class LoginResult : ApiResult<LoginResult.Content>() {
    class Content(val profile: UserProfile?, val isVersionOutOfDate: Boolean?, val updateUrl: String?)
}
