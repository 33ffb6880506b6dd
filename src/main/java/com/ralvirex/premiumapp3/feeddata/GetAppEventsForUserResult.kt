package com.ralvirex.premiumapp3.feeddata

/** Its content is read without a null check, so it is declared non-null. */
class GetAppEventsForUserResult {
    var content: List<AppEvent> = emptyList()
    var status: String? = null

    val isStatusSuccess: Boolean
        get() = status == ApiResult.STATUS_SUCCESS
}
