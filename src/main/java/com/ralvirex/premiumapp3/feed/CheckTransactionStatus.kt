/*
 * Asks the web API for a transaction's status by its id. The getters flatten the nested
 * ApiResult<Content>, so callers get a status string and a message without null checks on the
 * payload.
 */
package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.utils.Tasks

/** The state of a pay-at-end transaction: Pending, Accepted or Failed, with the processor's message. */
class CheckTransactionStatus : BaseClass() {

    class Content {
        var transactionStatus: String? = null
        var message: String? = null
    }

    @SerializedName("CheckTransactionStatusResult")
    var payload: ApiResult<Content>? = null

    /**
     * Never null: it is an empty string when the payload or its content is missing.
     */
    val transactionStatus: String
        get() = payload?.content?.transactionStatus.orEmpty()

    /**
     * Uses the content's message first, falls back to the reply's info.details, and is null when
     * neither exists.
     */
    val message: String?
        get() = payload?.content?.message ?: payload?.info?.details

    /**
     * A reply without content counts as failed even if its status flag reports success.
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        fun perform(transactionId: String): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.checkTransactionStatus)
                .setBody(mapOf("transactionId" to transactionId))
                .setRetry(false)
                .build(CheckTransactionStatus::class)

            return performTask<CheckTransactionStatus>(task)
        }
    }
}
