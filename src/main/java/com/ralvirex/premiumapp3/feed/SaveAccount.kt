/*
 * Sends an account id, password and display name to the save-account endpoint through performTask.
 * performTask posts the reply on the bus and marks it FAILED unless both content and a success
 * status are present.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SaveAccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Adds a validated business account to the user's wallet. */
class SaveAccount : BaseClass() {

    /**
     * Starts as an empty SaveAccountResult, so isSuccess reads it without a null check.
     */
    @SerializedName("SaveAccountResult")
    var payload = SaveAccountResult()

    override val isSuccess: Boolean
        get() = payload.content != null && payload.isStatusSuccess

    companion object {
        private const val ACCOUNT_ID = "accountId"
        private const val PASSWORD = "password"
        private const val ACCOUNT_NAME = "accountName"

        fun perform(accountId: String, password: String, accountName: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.saveAccount)
                .setBody(mapOf(ACCOUNT_ID to accountId, PASSWORD to password, ACCOUNT_NAME to accountName))
                .build(SaveAccount::class)

            return performTask<SaveAccount>(task)
        }
    }
}
