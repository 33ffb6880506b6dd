/*
 * Starts placing the booking as soon as its view is created and follows the result through
 * EVENT_PLACE_BOOKING_STATE. It stays registered on Bus from view creation to view destruction, so
 * state changes reach it even while the fragment is stopped. A booked state replaces this screen
 * with the booking's screen. A failure shows the message and the Back button, which leads to the
 * booking screen once placing has ended.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.PlaceBookingBinding
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_STATE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Placing the booking: once booked, its screen opens over home; a refusal shows why, with Back to the booking. */
class PlaceBookingFragment : BaseFragment<PlaceBookingBinding>() {

    override val fragmentTag: String = "PlaceBookingFragment"

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PlaceBookingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.placeBookingBack.setOnClickListener { onBackKeyPressed() }
        // Registered before placeBooking is called so that states sent from the start reach this
        // fragment.
        Bus.registerSubscriber(this)
        PlaceBookingController.placeBooking()
    }

    override fun onDestroyView() {
        Bus.unregisterSubscriber(this)
        super.onDestroyView()
    }

    override fun onBackKeyPressed() {
        // Back does nothing while a booking is still being placed.
        if (!PlaceBookingController.isPlacingBooking()) presentationController.popToBookingFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleState(event: EVENT_PLACE_BOOKING_STATE) {
        when (event.state) {
            EVENT_PLACE_BOOKING_STATE.State.BOOKED -> {
                // Home comes first, then the booking screen, so the latter sits directly over
                // home; a BOOKED event must carry a booking or the !! throws.
                presentationController.popToHomeFragment()
                presentationController.showBookingScreen(event.booking!!)
            }
            EVENT_PLACE_BOOKING_STATE.State.FAILED -> {
                binding.placeBookingText.setText(event.message)
                binding.placeBookingBack.visibility = View.VISIBLE
            }
            EVENT_PLACE_BOOKING_STATE.State.PLACING -> {}
        }
    }

    @Subscribe
    fun handleEventInset(event: EVENT_INSETS) = Unit
}
