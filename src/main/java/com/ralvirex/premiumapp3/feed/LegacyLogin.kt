/*
 * Posts the stored user name, password and the app's version name to the legacy log-in endpoint.
 * performTask marks a refused reply FAILED and posts it on the bus, where LoginReply's checks read
 * payload.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Log-in with the email and password that older versions of the app stored. */
class LegacyLogin : LoginReply() {

    @SerializedName("LegacyLoginResult")
    override var payload: LoginResult? = null

    companion object {
        private const val USER_NAME = "userName"
        private const val PASSWORD = "password"
        private const val APP_VERSION = "appVersion"

        fun perform(userName: String, password: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.legacyLogin)
                .setBody(mapOf(USER_NAME to userName, PASSWORD to password, APP_VERSION to appVersion))
                .build(LegacyLogin::class)

            // No handler is passed, so subscribers on the bus get the reply.
            return performTask<LegacyLogin>(task)
        }
    }
}
