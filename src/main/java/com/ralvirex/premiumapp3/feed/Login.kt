/*
 * Posts the entered e-mail, password and app version to the log-in endpoint and hands the reply to
 * the caller's handler on the main thread. A reply without a success status, a profile and a token
 * is marked FAILED.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Log-in with the e-mail and password that the user enters. */
class Login : LoginReply() {

    @SerializedName("LoginResult")
    override var payload: LoginResult? = null

    companion object {
        private const val EMAIL = "email"
        private const val PASSWORD = "password"
        private const val APP_VERSION = "appVersion"

        fun perform(email: String, password: String, handler: (Login) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.login)
                .setBody(mapOf(EMAIL to email, PASSWORD to password, APP_VERSION to appVersion))
                .build(Login::class)

            // With a handler given, performTask does not post the reply on the bus.
            return performTask(task, handler)
        }
    }
}
