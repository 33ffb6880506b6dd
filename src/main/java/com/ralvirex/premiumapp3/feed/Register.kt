/*
 * Posts the e-mail, the code and the password to the register endpoint and hands the reply to the
 * caller's handler on the main thread. A reply without both profile and token counts as FAILED.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Creates an account for a validated e-mail address with the chosen password, and logs it in. */
class Register : LoginReply() {

    @SerializedName("RegisterResult")
    override var payload: LoginResult? = null

    companion object {
        private const val EMAIL = "email"
        private const val CODE = "code"
        private const val PASSWORD = "password"

        fun perform(email: String, code: String, password: String, handler: (Register) -> Unit): Tasks.Deferred {
            // Unlike Login, the body carries no appVersion.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.register)
                .setBody(mapOf(EMAIL to email, CODE to code, PASSWORD to password))
                .build(Register::class)

            return performTask(task, handler)
        }
    }
}
