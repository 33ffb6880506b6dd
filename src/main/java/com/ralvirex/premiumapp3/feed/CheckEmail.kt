/*
 * Asks the web API whether an e-mail address is already registered. perform posts the address
 * under the "email" key and hands the task and the handler to performTask.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Whether an e-mail address belongs to an account, so the user logs in rather than registers. */
class CheckEmail : BaseClass() {

    @SerializedName("CheckEmailResult")
    var payload: ApiResult<Boolean>? = null

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    /**
     * False both for an unregistered address and for a missing payload or content. Read isSuccess
     * first to tell these two cases apart.
     */
    val isRegistered: Boolean
        get() = payload?.content == true

    companion object {
        private const val EMAIL = "email"

        fun perform(email: String, handler: (CheckEmail) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.checkEmail)
                .setBody(mapOf(EMAIL to email))
                .build(CheckEmail::class)

            return performTask(task, handler)
        }
    }
}
