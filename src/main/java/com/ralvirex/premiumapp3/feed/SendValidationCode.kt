/*
 * Posts one e-mail address to sendValidationCode and passes the parsed reply to handler through
 * performTask.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Has the server mail a validation code to an e-mail address that has no account yet. */
class SendValidationCode : BaseClass() {

    @SerializedName("SendValidationCodeResult")
    var payload: ApiResult<Boolean>? = null

    /**
     * Only the status counts; the Boolean content is not read, so a success status with false or
     * missing content still passes.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        private const val EMAIL = "email"

        fun perform(email: String, handler: (SendValidationCode) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.sendValidationCode)
                .setBody(mapOf(EMAIL to email))
                .build(SendValidationCode::class)

            return performTask(task, handler)
        }
    }
}
