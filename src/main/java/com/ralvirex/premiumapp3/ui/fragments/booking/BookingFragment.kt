/*
 * Shows the booking in progress, drawn entirely from BookingController's shared state by show().
 * show() runs once when the view is created and again whenever the view model's updateLiveData
 * emits. Clicks either open another screen through presentationController or change
 * BookingController and request new offers; the screen keeps no booking state of its own. Vehicle
 * radio buttons are built from the user's ordered vehicle specifications, and each is tagged with
 * its id so show() can check the selected one. Back goes to the home fragment rather than to the
 * previous screen.
 */
package com.ralvirex.premiumapp3.ui.fragments.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.BookingViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The booking being made: its stops (a tap searches that stop again), vehicle type, pickup time, payment method,
 * promotion code and reward, and the quote, with Book.
 */
class BookingFragment : BaseFragment<BookingBinding>() {

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    /**
     * Created on first use and scoped to this fragment. LazyThreadSafetyMode.NONE skips locking
     * because the property is only touched from fragment callbacks.
     */
    private val viewModel: BookingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[BookingViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingBinding.inflate(inflater, container, false)
        // Registers the view model as an observer so it receives this fragment's lifecycle
        // callbacks.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            bookingPickup.setOnClickListener { search(StageType.PICKUP) }
            bookingVia1.setOnClickListener { search(StageType.VIA_1) }
            bookingVia2.setOnClickListener { search(StageType.VIA_2) }
            // Add via opens VIA_2 when a via1 already exists and VIA_1 otherwise. show() hides the
            // button once via2 exists.
            bookingAddVia.setOnClickListener { search(if (BookingController.hasVia1()) StageType.VIA_2 else StageType.VIA_1) }
            bookingDestination.setOnClickListener { search(StageType.DROP_OFF) }
            // Each specification gets a RadioButton with a freshly generated view id, and its tag
            // holds the specification id that show() compares against vehicleSpecification.
            viewModel.settingsController.userOrderedVehicleSpecifications.forEach { specification ->
                bookingVehicles.addView(RadioButton(context).apply {
                    id = View.generateViewId()
                    text = specification.name
                    tag = specification.id
                    setOnClickListener { BookingController.setVehicleSpecification(specification.id) }
                })
            }
            bookingTime.setOnClickListener {
                // An airport pickup asks for a flight instead of a date and time.
                if (BookingController.isPickupAirport) presentationController.showSelectFlightPickupFragment()
                else presentationController.showSelectPickupDateFragment()
            }
            bookingPayment.setOnClickListener { presentationController.showSelectPayment() }
            bookingPromoApply.setOnClickListener {
                // The code is trimmed, and a blank entry such as "  " becomes null before it is
                // passed on.
                BookingController.handlePromotionCodeChange(bookingPromo.text.toString().trim().ifEmpty { null })
            }
            bookingReward.setOnClickListener {
                // The checkbox state is copied into the controller before offers are searched
                // again, so the new quote reflects it.
                BookingController.useReward = bookingReward.isChecked
                BookingController.searchOffers()
            }
            // Whether Book is enabled is decided in show().
            bookingBook.setOnClickListener { viewModel.onBookClicked() }
        }
        // Observes first and then draws once, so the screen is filled before the first emission.
        viewModel.updateLiveData.observe(viewLifecycleOwner) { show() }
        show()
    }

    override fun onBackKeyPressed() {
        // Back skips any intermediate screens and returns to home.
        presentationController.popToHomeFragment()
    }

    /**
     * Passes this fragment's tag so the address screen can return here after a stop is set.
     */
    private fun search(stage: StageType) = presentationController.showAddAddressFragment(stage, FRAGMENT_TAG)

    /**
     * with(BookingController) makes the unqualified names controller members. timeZone is
     * qualified inside apply because there a bare timeZone would refer to the SimpleDateFormat's
     * own property.
     */
    private fun show() = with(BookingController) {
        binding.bookingPickup.text = pickup?.displayAddress
        binding.bookingVia1.text = via1?.displayAddress
        binding.bookingVia1.visibility = visibleIf(hasVia1())
        binding.bookingVia2.text = via2?.displayAddress
        binding.bookingVia2.visibility = visibleIf(hasVia2())
        // With only via1 set, Add via stays visible and adds VIA_2. After via2 exists there is no
        // free via left.
        binding.bookingAddVia.visibility = visibleIf(!hasVia2())
        binding.bookingDestination.text = destination?.displayAddress
        // Checks only the button whose tag equals the current vehicle specification id and
        // unchecks all the others.
        binding.bookingVehicles.children.forEach { (it as RadioButton).isChecked = it.tag == vehicleSpecification }
        // A date is shown only for a pre-booking that has a pickup date. It uses a weekday, day,
        // short month and 24-hour time in the controller's time zone. Every other case shows the
        // ASAP text.
        binding.bookingTime.text = pickupDate?.takeIf { isPreBooking() }?.let {
            SimpleDateFormat("EEE d MMM, HH:mm", Locale.getDefault()).apply { timeZone = BookingController.timeZone }.format(it.time)
        } ?: getString(R.string.booking_asap)
        val paymentMethod = getPaymentMethod()
        // An invalid payment method shows the no-payment text instead of its name.
        binding.bookingPayment.text = if (paymentMethod.isValid()) paymentMethod.paymentName else getString(R.string.booking_payment_none)
        binding.bookingPromo.visibility = visibleIf(isPromoAllowed())
        binding.bookingPromoApply.visibility = visibleIf(isPromoAllowed())
        binding.bookingReward.visibility = visibleIf(isRewardAllowed())
        binding.bookingReward.isChecked = useReward
        // GOOD shows the price only if the wallet allows a quote for this payment method. INVALID
        // shows the controller's error message unless that message is shown as a popup, and falls
        // back to the no-price text. Every other state shows the calculating text.
        binding.bookingQuote.text = when (quoteState) {
            BookingController.QuoteState.GOOD ->
                if (viewModel.walletController.showBookingQuote(PaymentMethod(paymentMethod.paymentMethodId, paymentMethod.paymentType))) price()
                else getString(R.string.booking_quote_hidden)
            BookingController.QuoteState.INVALID ->
                displayErrorMessage?.takeUnless { it.isShownAsPopup }?.getMessageString() ?: getString(R.string.booking_no_price)
            else -> getString(R.string.booking_calculating)
        }
        // Book is enabled when canBook() is true, or when the view model reports that a travel
        // programme is needed even though canBook() is false.
        binding.bookingBook.isEnabled = canBook() || viewModel.needsTravelProgram
    }

    private fun price(): String = with(BookingController) {
        // Without a display price the no-price text is returned.
        val price = displayPrice ?: return getString(R.string.booking_no_price)
        val settings = viewModel.settingsController
        val from = settings.getCurrencyFormattedString(quoteCurrency, price.price)
        // A fixed price, or an upper bound not above the price, shows one amount. For example,
        // price 20 with upper 20 shows the single amount, while price 20 with upper 25 and no
        // fixed price shows the range from 20 to 25 in the quote currency.
        if (isFixedPrice || price.priceUpper <= price.price) from
        else getString(R.string.booking_price_range, from, settings.getCurrencyFormattedString(quoteCurrency, price.priceUpper))
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space.
     */
    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    companion object {
        const val FRAGMENT_TAG = "BookingFragment"
    }
}
