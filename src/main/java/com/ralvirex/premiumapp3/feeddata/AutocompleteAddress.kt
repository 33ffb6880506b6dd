/*
 * A typed-text prediction holds the place's id and its text split into two parts; DetailsAddress
 * adds the full address and position.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/** A place prediction for typed text. */
open class AutocompleteAddress {
    var placeId: String? = null

    @SerializedName("structuredFormat")
    var structuredFormat: StructuredFormat? = null

    class StructuredFormat(val mainText: String?, val secondaryText: String?)
}
