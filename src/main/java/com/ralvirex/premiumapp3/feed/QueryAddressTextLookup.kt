package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.queryAddressText as debounceQueryAddressText

// services/QueryAddressText.kt's extension, reached under another name since the member of the same name wins.
internal suspend fun AddressController.queryAddressTextLookup(query: String, stage: BookingContent.StageType?) =
    debounceQueryAddressText(query, stage)
