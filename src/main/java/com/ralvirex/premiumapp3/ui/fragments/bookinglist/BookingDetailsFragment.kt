/*
 * Shows one booking, looked up by the id in its arguments from a BookingListController obtained
 * through InjectBookingListLambda. It redraws on each EVENT_UI_BOOKING_LIST_UPDATED received while
 * the fragment is started. show() fills in the date, status, stops, vehicle, price and payment,
 * and then picks at most one action for the main button by testing conditions in a fixed order.
 * The FROM_BOOKING_LIST flag is only passed on to the tracking screen.
 */
package com.ralvirex.premiumapp3.ui.fragments.bookinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.InjectBookingListLambda
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.ui.adapters.BookingListAdapter
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One booking as BookingListController holds it: pickup date, status, stops, vehicle, price and payment. A pre-booked
 * booking not yet dispatched can be released, one whose fare is due is paid, an active one goes on to tracking, a
 * completed one offers rating.
 */
class BookingDetailsFragment : BaseFragment<BookingDetailsBinding>() {

    companion object {
        const val FRAGMENT_TAG = "BookingDetailsFragment"
        private const val FROM_BOOKING_LIST = "FROM_BOOKING_LIST"

        /**
         * Stores the booking id under PresentationController.BOOKING_ID, which the bookingId
         * getter reads back.
         */
        fun newInstance(bookingId: Int, fromBookingList: Boolean) = BookingDetailsFragment().apply {
            arguments = bundleOf(PresentationController.BOOKING_ID to bookingId, FROM_BOOKING_LIST to fromBookingList)
        }
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    /**
     * Resolved on first access. The getter casts its value to BookingListController, which throws
     * if it is any other type.
     */
    private val bookingListControllerLazy = lazy(InjectBookingListLambda(this, null, null))
    private val bookingListController get() = bookingListControllerLazy.value as BookingListController

    private val bookingId get() = requireArguments().getInt(PresentationController.BOOKING_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        show()
    }

    override fun onStart() {
        super.onStart()
        Bus.registerSubscriber(this)
    }

    override fun onStop() {
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_UI_BOOKING_LIST_UPDATED) {
        // Redraws only while a binding exists, so an event that arrives without a view is ignored.
        if (_binding != null) show()
    }

    private fun show() {
        // If the controller no longer has this booking, the previous contents stay as they are.
        val booking = bookingListController.getBooking(bookingId) ?: return
        val context = requireContext()
        binding.bookingDetailsDate.text = BookingListAdapter.dateLabel(context, booking)
        binding.bookingDetailsStatus.text = BookingListAdapter.statusLabel(context, booking)
        // Stops that are absent are skipped, and a stop whose address is null gives an empty line.
        binding.bookingDetailsStops.text = listOfNotNull(booking.pickup, booking.via1, booking.via2, booking.destination)
            .joinToString("\n") { it.address.orEmpty() }
        // Present parts are joined with spaces; for example, colour "Black", make "Ford", no model
        // and registration "AB12" give "Black Ford AB12". Missing details leave car null.
        val car = booking.vehicleDetails?.let {
            listOfNotNull(it.vehicleColour, it.vehicleMake, it.vehicleModel, it.vehicleRegistration).joinToString(" ")
        }
        // The vehicle type and car are joined with " · ", as in "Saloon · Black Ford AB12". If
        // both are null, an empty string is formatted in.
        binding.bookingDetailsVehicle.text = getString(R.string.booking_vehicle, listOfNotNull(booking.vehicleType, car).joinToString(" · "))
        // With no price the text is null. Visibility is still decided separately by the wallet
        // below.
        binding.bookingDetailsPrice.text = booking.price?.let {
            getString(R.string.booking_price, presentationController.settingsController.getCurrencyFormattedString(booking.currency, it))
        }
        binding.bookingDetailsPrice.visibility =
            if (presentationController.walletController.showBookingPrice(booking.paymentMethod)) View.VISIBLE else View.GONE
        binding.bookingDetailsPayment.text = booking.paymentMethod?.let {
            // The payment type's enum ordinal indexes the payment_types string array, so the two
            // must stay in the same order.
            getString(R.string.booking_payment, resources.getStringArray(R.array.payment_types)[it.paymentType.ordinal])
        }
        // The call button is visible only for a current booking. Its listener is set either way.
        binding.bookingDetailsCall.visibility = if (booking.isCurrent) View.VISIBLE else View.GONE
        binding.bookingDetailsCall.setOnClickListener { presentationController.showCallBookingDialog(booking) }
        binding.bookingDetailsAction.visibility = View.VISIBLE
        // The first matching branch wins. For example, a Booked, non-ASAP booking that is also
        // current shows release rather than track.
        when {
            booking.status == BookingStatus.Booked && !booking.isAsap -> {
                binding.bookingDetailsAction.setText(R.string.booking_release)
                binding.bookingDetailsAction.setOnClickListener { presentationController.showBookingConfirmationFragment(bookingId) }
            }
            booking.status == BookingStatus.PaymentRequired -> {
                binding.bookingDetailsAction.setText(R.string.pay_at_end_pay)
                binding.bookingDetailsAction.setOnClickListener { presentationController.showPayAtEndFragment(bookingId) }
            }
            booking.isCurrent -> {
                binding.bookingDetailsAction.setText(R.string.booking_track)
                binding.bookingDetailsAction.setOnClickListener {
                    // Passes on whether this screen was opened from the booking list.
                    presentationController.showTrackingFragment(bookingId, requireArguments().getBoolean(FROM_BOOKING_LIST))
                }
            }
            booking.status == BookingStatus.Completed -> {
                binding.bookingDetailsAction.setText(R.string.booking_rate)
                binding.bookingDetailsAction.setOnClickListener { presentationController.showBookingCompleteRatingDialogs(bookingId) }
            }
            else -> binding.bookingDetailsAction.visibility = View.GONE
        }
    }
}
