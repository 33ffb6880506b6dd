/*
 * Sends an account id and password to validateAccount, and the reply's string content is read as
 * the account name. perform's setup lambda copies the id and password onto the reply, so whoever
 * receives it has the credentials that were checked, whether they passed or not.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/** Checks a business account's id and password; the reply is the account's name. */
class ValidateAccount : BaseClass() {

    @SerializedName("ValidateAccountResult")
    var payload: ApiResult<String>? = null

    /**
     * These transient fields are never read from or written to JSON; only perform sets them.
     */
    @Transient
    var accountId: String? = null

    @Transient
    var password: String? = null

    val accountName: String?
        get() = payload?.content

    /**
     * A success status with null content still fails, so accountName is non-null whenever
     * isSuccess is true.
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        private const val ACCOUNT_ID = "accountId"
        private const val PASSWORD = "password"

        fun perform(accountId: String, password: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.validateAccount)
                .setBody(mapOf(ACCOUNT_ID to accountId, PASSWORD to password))
                .build(ValidateAccount::class)

            return performTask<ValidateAccount>(task) {
                it.accountId = accountId
                it.password = password
            }
        }
    }
}
