/*
 * Runs one booking placement at a time through two bus replies. placeBooking sends a
 * SearchBestOffer request of type Book and keeps that request object; the SearchBestOffer handler
 * accepts only the reply to that same object and sends AppConfirmOffer with the offer id and the
 * profile and booking details; the AppConfirmOffer handler adds the returned booking to the list
 * and clears BookingController. isPlacing and request are the shared state, and clear resets both
 * on failure, on success, on log-out and on initialise. Progress is posted as
 * EVENT_PLACE_BOOKING_STATE: PLACING, then FAILED or BOOKED.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_STATE
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_STATE.State
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feed.AppConfirmOffer
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.services.data.OfferError
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.ErrorUtility
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Places the booking being made: the vendor's offer for it (SearchBestOffer, type Book), then its confirmation
 * (AppConfirmOffer), whose reply is the booking. Once booked, the booking being made is cleared.
 */
object PlaceBookingController : KoinComponent {
    /**
     * Koin's inject is lazy, so this resolves only when a confirmed booking is first added.
     */
    private val bookingListController: BookingListController by inject()

    /**
     * True from placeBooking until clear; it blocks a second placeBooking and makes the
     * AppConfirmOffer handler ignore replies while nothing is being placed.
     */
    private var isPlacing = false
    /**
     * The exact request object sent; the offer handler compares by identity, so a SearchBestOffer
     * reply to any other request object is dropped.
     */
    private var request: SearchBestOfferRequest? = null

    init {
        // Registration runs in the object's initialiser, so the handlers below receive events only
        // after this object is first used.
        Bus.registerSubscriber(this)
    }

    fun isActive() = isPlacing

    fun isPlacingBooking() = isPlacing

    fun placeBooking() {
        // A call while placing does nothing, so only one offer request is outstanding at a time.
        if (isPlacing) return
        isPlacing = true
        EVENT_PLACE_BOOKING_STATE(State.PLACING)
        val booking = BookingController
        request = SearchBestOfferRequest(SearchBestOffer.SearchType.Book, booking.promoCode, booking.useReward, booking.hasPromoCode())
            .also { SearchBestOffer.perform(it) }
    }

    fun clear() {
        isPlacing = false
        request = null
    }

    private fun failed(error: OfferError?) {
        clear()
        // ErrorUtility's text for the error; when there is no error or no text, the fallback
        // string resource below is used.
        val message = error?.let { ErrorUtility.getErrorMessage(it, false).message }
        EVENT_PLACE_BOOKING_STATE(State.FAILED, message = message ?: R.string.cx_error_code_1_2_4)
    }

    @Subscribe
    fun handle(response: SearchBestOffer) {
        // After clear, request is null, so a late reply never matches.
        if (response.request !== request) return
        val offerId = response.payload?.content?.offerId
        // A reply without an offer id counts as a failure even when it is marked successful.
        if (!response.isSuccess || offerId == null) return failed(response.payload)
        AppConfirmOffer.perform(
            offerId, ProfileController.fullName, ProfileController.telephone, BookingController.cv2,
            BookingController.confirmedTravelProgram?.travelProgramId, BookingController.confirmedTravelProgram?.validationQuestions
        )
    }

    @Subscribe
    fun handle(response: AppConfirmOffer) {
        // Only the flag is checked here, not which request the reply belongs to.
        if (!isPlacing) return
        val booking = response.payload?.content
        if (!response.isSuccess || booking == null) return failed(response.payload)
        // isPlacing is already false by the time BOOKED is posted.
        clear()
        bookingListController.addBooking(booking)
        BookingController.clear()
        EVENT_PLACE_BOOKING_STATE(State.BOOKED, booking)
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) = clear()

    @Subscribe
    fun handle(event: EVENT_INITIALISE) = clear()

    @Subscribe
    fun handle(event: EVENT_PAYMENT_STATE) = Unit

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) = Unit

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_ERROR) = Unit

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) = Unit
}
