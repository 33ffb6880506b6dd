package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Base of every reply of the app's web API. Gson fills the subclass's "<Name>Result" payload; [state]
 * tells how the call ended.
 */
abstract class BaseClass {

    @Transient
    var state: Tasks.State = Tasks.State.FAILED

    /** Session token that the log-in and register replies carry. */
    @SerializedName("token")
    private var authToken: String? = null

    open val isSuccess: Boolean
        get() = state == Tasks.State.SUCCESS

    fun isCancelled(): Boolean = state == Tasks.State.CANCELLED

    fun token(): String? = authToken
}
