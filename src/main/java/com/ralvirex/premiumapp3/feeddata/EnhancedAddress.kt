package com.ralvirex.premiumapp3.feeddata

/** An address the user has given more meaning to (a favourite, a flight), built on a plain address. */
open class EnhancedAddress {
    var enhancedPopular: PopularAddress? = null
}
