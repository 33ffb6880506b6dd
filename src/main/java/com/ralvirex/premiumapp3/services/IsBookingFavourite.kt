/*
 * Predicate that matches addresses whose favourite id equals that of the booking's pickup, either
 * via point or destination.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppAddress

object IsBookingFavourite : (Any) -> Boolean {
    override fun invoke(entry: Any): Boolean {
        return if (entry is AppAddress) {
            // The null check stops an address with no favourite id from matching unset booking
            // stops, whose ids also read as null.
            entry.favouriteId != null && (entry.favouriteId == BookingController.pickup?.favouriteId ||
                    entry.favouriteId == BookingController.via1?.favouriteId ||
                    entry.favouriteId == BookingController.via2?.favouriteId ||
                    entry.favouriteId == BookingController.destination?.favouriteId)
        } else false
    }
}
