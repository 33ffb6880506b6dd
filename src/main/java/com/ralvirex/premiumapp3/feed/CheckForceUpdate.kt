/*
 * Sends the app's version to the web API to learn whether an update is forced. perform takes no
 * handler and leaves delivery of the reply to performTask.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.CheckForceUpdateResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class CheckForceUpdate : BaseClass() {

    @SerializedName("CheckForceUpdateResult")
    lateinit var payload: CheckForceUpdateResult

    fun isPayloadInitialised(): Boolean = ::payload.isInitialized

    override val isSuccess: Boolean
        get() = isPayloadInitialised() && payload.isStatusSuccess

    companion object {
        private const val APP_VERSION = "appVersion"

        fun perform(): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.checkForceUpdate)
                .setBody(mapOf(APP_VERSION to appVersion))
                .build(CheckForceUpdate::class)

            return performTask<CheckForceUpdate>(task)
        }
    }
}
