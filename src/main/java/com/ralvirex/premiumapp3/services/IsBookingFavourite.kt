package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppAddress

/**
 * Predicate for removeAll over a mixed list. Entries that are not AppAddress are always kept.
 */
object IsBookingFavourite : (Any) -> Boolean {
    override fun invoke(p1: Any): Boolean {
        return if (p1 is AppAddress) {
            // A null favouriteId never matches, even when a stage's favouriteId is also null.
            p1.favouriteId != null && (p1.favouriteId == BookingController.pickup?.favouriteId ||
                    p1.favouriteId == BookingController.via1?.favouriteId ||
                    p1.favouriteId == BookingController.via2?.favouriteId ||
                    p1.favouriteId == BookingController.destination?.favouriteId)
        } else false
    }
}
