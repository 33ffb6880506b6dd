/*
 * Describes a quote request. The payment method and journey default arguments read
 * BookingController when the object is built, not when it is compared. isSame decides whether two
 * requests ask for the same quote.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.StageAddress
import com.ralvirex.premiumapp3.services.BookingController
import java.util.Calendar

/** A quote request; the journey and payment method are those of the booking being made when it is created. */
class SearchBestOfferRequest(
    val type: SearchBestOffer.SearchType,
    val promoCode: String?,
    val useReward: Boolean,
    val hasPromotion: Boolean,
    val paymentMethod: GetPaymentMethodsContent? = BookingController.getPaymentMethod(),
    val journey: GetBookingVendorRequest? = currentJourney()
) {
    /**
     * Payment methods compare only by ID and type, and two null methods match. When this journey
     * is null, the other must be null too; otherwise the journeys' own isSame decides.
     */
    fun isSame(other: SearchBestOfferRequest?): Boolean =
        other != null && type == other.type && promoCode == other.promoCode && useReward == other.useReward &&
                hasPromotion == other.hasPromotion &&
                paymentMethod?.paymentMethodId == other.paymentMethod?.paymentMethodId &&
                paymentMethod?.paymentType == other.paymentMethod?.paymentType &&
                (journey?.isSame(other.journey) ?: (other.journey == null))
}

/**
 * Returns null when BookingController has no pickup or no destination. A missing pickup date
 * becomes the current time in BookingController's timeZone.
 */
private fun currentJourney(): GetBookingVendorRequest? = with(BookingController) {
    GetBookingVendorRequest(
        pickup = StageAddress(pickup ?: return null),
        via1 = via1?.let { StageAddress(it) },
        via2 = via2?.let { StageAddress(it) },
        destination = StageAddress(destination ?: return null),
        vehicleSpecification = vehicleSpecification,
        pickupDate = pickupDate ?: Calendar.getInstance(timeZone)
    )
}
