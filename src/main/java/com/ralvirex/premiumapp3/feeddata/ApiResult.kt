package com.ralvirex.premiumapp3.feeddata

/** The "<Name>Result" wrapper of the web API's replies. */
open class ApiResult<T> {
    var content: T? = null
    var status: String? = null
    var info: Info? = null

    val isStatusSuccess: Boolean
        get() = status == STATUS_SUCCESS

    class Info(val details: String?)

    companion object {
        const val STATUS_SUCCESS = "Success"
    }
}
