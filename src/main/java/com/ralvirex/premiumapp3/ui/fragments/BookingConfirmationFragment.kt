/*
 * Shows the release prompt for one booking, found by the id in its arguments, and sends the
 * release request when the button is tapped. The booking comes from the injected
 * BookingListController, and its date label fills the message. While the fragment is started it
 * listens on Bus. A release response pops back through PopToTrackingFragmentLambda, and the other
 * subscribed events are received and dropped. The fragment must be built with newInstance so that
 * bookingId can be read.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingConfirmationBinding
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PopToTrackingFragmentLambda
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.TrackingController
import com.ralvirex.premiumapp3.ui.adapters.BookingListAdapter
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

/** A pre-booked booking not yet dispatched: release sends it for dispatch now, then the booking's screen shows again. */
class BookingConfirmationFragment : BaseFragment<BookingConfirmationBinding>() {

    companion object {
        /**
         * The id travels in the arguments so it survives the fragment being recreated; bookingId
         * reads it back under the same key.
         */
        fun newInstance(bookingId: Int) = BookingConfirmationFragment().apply {
            arguments = bundleOf(PresentationController.BOOKING_ID to bookingId)
        }
    }

    override val fragmentTag: String = "BookingConfirmationFragment"

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    private val bookingListController: BookingListController by inject()

    /**
     * Read on each use; requireArguments throws if no arguments were set, and getInt gives 0 when
     * the key is absent.
     */
    private val bookingId get() = requireArguments().getInt(PresentationController.BOOKING_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no booking for the id the method stops here: the message keeps its layout text and
        // the release button gets no click listener.
        val booking = bookingListController.getBooking(bookingId) ?: return
        binding.bookingConfirmationText.text = getString(R.string.booking_release_message, BookingListAdapter.dateLabel(requireContext(), booking))
        // Only the request is sent here; the screen changes when EVENT_RELEASE_BOOKING_RESPONSE
        // arrives.
        binding.bookingConfirmationRelease.setOnClickListener { TrackingController.sendBookingReleaseRequest(bookingId) }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so the handlers below run only while the fragment is
        // started.
        Bus.registerSubscriber(this)
    }

    override fun onStop() {
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    /**
     * Every release response is handled the same way, whatever it carries, using this fragment's
     * own bookingId; the lambda is built and then invoked at once.
     */
    @Subscribe
    fun handle(event: EVENT_RELEASE_BOOKING_RESPONSE) = PopToTrackingFragmentLambda(bookingId, presentationController, false)()

    /**
     * This handler and the ones after it take their event and do nothing with it while this screen
     * is registered.
     */
    @Subscribe
    fun handleEventInset(event: EVENT_INSETS) {}

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {}

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {}

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {}

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) {}

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS) {}

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR) {}

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS) {}

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR) {}
}
