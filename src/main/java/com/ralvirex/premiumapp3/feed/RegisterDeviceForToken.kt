/*
 * Sends the device token to the server through performTask, which posts the reply on the bus after
 * marking a refused one FAILED.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Registers this device's push-messaging token for the logged-in user. */
class RegisterDeviceForToken : BaseClass() {

    /**
     * Nullable: stays null when the reply lacks the result key.
     */
    @SerializedName("RegisterDeviceForTokenResult")
    var payload: ApiResult<Boolean>? = null

    /**
     * The Boolean content is ignored; a null payload counts as failure.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        private const val DEVICE_TOKEN = "deviceToken"

        fun perform(deviceToken: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.registerDeviceForToken)
                .setBody(mapOf(DEVICE_TOKEN to deviceToken))
                .build(RegisterDeviceForToken::class)

            return performTask<RegisterDeviceForToken>(task)
        }
    }
}
