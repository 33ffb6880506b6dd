package com.ralvirex.premiumapp3.feeddata

import java.io.Serializable

/** A popular address's extras; its meeting point is read from a bundle by BundleIntentExtras. */
class EnhancedPopular {
    class MeetingPoint : Serializable
}
