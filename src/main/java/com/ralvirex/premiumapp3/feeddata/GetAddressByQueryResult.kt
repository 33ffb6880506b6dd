package com.ralvirex.premiumapp3.feeddata

/** Its content is read without a null check, so it is an empty list until the server sends one. */
class GetAddressByQueryResult {
    var content: MutableList<PopularAddress> = mutableListOf()
    var status: String? = null

    val isStatusSuccess: Boolean
        get() = status == ApiResult.STATUS_SUCCESS
}
