/*
 * Sends one password to the server and parses the reply into payload.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Gives a password to the signed-in account, which had none. */
class AddPassword : BaseClass() {

    @SerializedName("AddPasswordResult")
    var payload: ApiResult<Boolean>? = null

    /**
     * False when no reply was parsed into payload, and also when its status is not success.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        private const val PASSWORD = "password"

        /**
         * Sends the password under the "password" body key and passes the task and handler on to
         * performTask, returning its Deferred.
         */
        fun perform(password: String, responseHandler: (AddPassword) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.addPassword)
                .setBody(mapOf(PASSWORD to password))
                .build(AddPassword::class)

            return performTask(task, responseHandler)
        }
    }
}
