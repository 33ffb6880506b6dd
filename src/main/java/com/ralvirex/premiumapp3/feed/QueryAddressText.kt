package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import kotlinx.coroutines.launch

fun AddressController.queryAddressText(query: String, stage: BookingContent.StageType?) {
    // don't bother doing anything for fewer than 3 characters (empty strings or extra small fragments)
    if (query.length < 3) {
        return
    }

    // Cancelling the previous lookup leaves only the latest query's lookup running, so results
    // from older text stop arriving.
    requestAddressListJob?.cancel()
    requestAddressListJob = CoroutineUtility.workScope().launch {
        queryAddressTextLookup(query, stage)
    }
}
