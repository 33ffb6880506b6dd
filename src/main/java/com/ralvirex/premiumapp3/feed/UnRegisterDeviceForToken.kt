/*
 * Sends the device token to unRegisterDeviceForToken and parses the reply. perform gives
 * performTask no handler and no setup lambda, so the caller receives only the Deferred.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Removes this device's push-messaging token from the logged-in user. */
class UnRegisterDeviceForToken : BaseClass() {

    @SerializedName("UnRegisterDeviceForTokenResult")
    var payload: ApiResult<Boolean>? = null

    /**
     * Success depends only on the status; the Boolean content is ignored.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        private const val DEVICE_TOKEN = "deviceToken"

        fun perform(deviceToken: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.unRegisterDeviceForToken)
                .setBody(mapOf(DEVICE_TOKEN to deviceToken))
                .build(UnRegisterDeviceForToken::class)

            return performTask<UnRegisterDeviceForToken>(task)
        }
    }
}
