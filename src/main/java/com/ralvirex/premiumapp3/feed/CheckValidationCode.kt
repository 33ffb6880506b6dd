/*
 * Sends an e-mail address and the code the user entered to the web API to check whether they
 * match. perform hands the task and the handler to performTask.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Whether the code that the user entered is the one mailed to the address. */
class CheckValidationCode : BaseClass() {

    @SerializedName("CheckValidationCodeResult")
    var payload: ApiResult<Boolean>? = null

    /**
     * Reports only the status flag. Whether the code matched is the Boolean in payload.content,
     * which may itself be null.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        private const val EMAIL = "email"
        private const val CODE = "code"

        fun perform(email: String, code: String, handler: (CheckValidationCode) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.checkValidationCode)
                .setBody(mapOf(EMAIL to email, CODE to code))
                .build(CheckValidationCode::class)

            return performTask(task, handler)
        }
    }
}
