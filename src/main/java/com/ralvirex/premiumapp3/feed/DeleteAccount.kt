/*
 * Posts a deletion request to the web API with the given reason under the "reason" key. The task
 * and the handler go to performTask.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Deletes the signed-in user's account, with the reason for leaving. */
class DeleteAccount : BaseClass() {

    @SerializedName("DeleteAccountResult")
    var payload: ApiResult<Boolean>? = null

    /**
     * Only the status flag counts, so a successful status still counts as success when the Boolean
     * content is false or missing.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true

    companion object {
        private const val REASON = "reason"

        fun perform(reason: String, responseHandler: (DeleteAccount) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.deleteAccount)
                .setBody(mapOf(REASON to reason))
                .build(DeleteAccount::class)

            return performTask(task, responseHandler)
        }
    }
}
