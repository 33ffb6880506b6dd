package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Creates an account for a validated e-mail address with the chosen password, and logs it in. */
class Register : BaseClass(), LoginCheck {

    @SerializedName("RegisterResult")
    var payload: LoginResult? = null

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true && profile() != null && token() != null

    override fun profile(): UserProfile? = payload?.content?.profile

    override val isVersionOutOfDate: Boolean
        get() = payload?.content?.isVersionOutOfDate == true

    override fun updateUrl(): String? = payload?.content?.updateUrl

    companion object {
        private const val EMAIL = "email"
        private const val CODE = "code"
        private const val PASSWORD = "password"

        fun perform(email: String, code: String, password: String, handler: (Register) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.register)
                .setBody(mapOf(EMAIL to email, CODE to code, PASSWORD to password))
                .build(Register::class)

            return performTask(task, handler)
        }
    }
}
