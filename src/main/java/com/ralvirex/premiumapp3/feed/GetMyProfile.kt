/*
 * Posts a saved session token and the app's version name to the profile endpoint. Gson fills
 * payload from the GetMyProfileResult key, and LoginReply reads payload for its success, profile
 * and out-of-date checks.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** The auto log-in: the profile of the session that a saved token names. */
class GetMyProfile : LoginReply() {

    @SerializedName("GetMyProfileResult")
    override var payload: LoginResult? = null

    companion object {
        private const val TOKEN = "token"
        private const val APP_VERSION = "appVersion"

        fun perform(token: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.getMyProfile)
                .setBody(mapOf(TOKEN to token, APP_VERSION to appVersion))
                .build(GetMyProfile::class)

            // No handler is passed, so the reply goes out on the bus.
            return performTask<GetMyProfile>(task)
        }
    }
}
