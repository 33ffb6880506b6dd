package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Log-in with the email and password that older versions of the app stored. */
class LegacyLogin : BaseClass(), LoginCheck {

    @SerializedName("LegacyLoginResult")
    var payload: LoginResult? = null

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true && profile() != null && token() != null

    override fun profile(): UserProfile? = payload?.content?.profile

    override val isVersionOutOfDate: Boolean
        get() = payload?.content?.isVersionOutOfDate == true

    override fun updateUrl(): String? = payload?.content?.updateUrl

    companion object {
        private const val USER_NAME = "userName"
        private const val PASSWORD = "password"
        private const val APP_VERSION = "appVersion"

        fun perform(userName: String, password: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.legacyLogin)
                .setBody(mapOf(USER_NAME to userName, PASSWORD to password, APP_VERSION to appVersion))
                .build(LegacyLogin::class)

            return performTask<LegacyLogin>(task)
        }
    }
}
