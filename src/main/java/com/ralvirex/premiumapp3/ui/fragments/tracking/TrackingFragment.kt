/*
 * Shows a booking's tracking in a bottom sheet over the map fragment. TrackingViewModel supplies
 * the status, the vehicle, the ETA, the car's position, whether the my-location button shows, and
 * the root's background colour. Each sheet slide sends its offset to onSheetSlide.
 * TrackingController's active route is forwarded to the view model whenever it changes. The map
 * fragment's view is found by tag and given bottom padding equal to the sheet's peek height. That
 * padding is removed again only when no other tracking screen remains.
 */
package com.ralvirex.premiumapp3.ui.fragments.tracking

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.TrackingBinding
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.TrackingController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.ui.fragments.MapFragment
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel

/** A booking's progress over the map: status, time to go, the car, and cancel or rate. */
class TrackingFragment : BaseFragment<TrackingBinding>() {

    private val viewModel: TrackingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[TrackingViewModel::class.java]
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TrackingBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BottomSheetBehavior.from throws if trackingSheet's layout params carry no bottom-sheet
        // behaviour.
        val sheet = BottomSheetBehavior.from(binding.trackingSheet)
        // The padding uses the peek height at view creation, and a later change to the peek height
        // is not applied. When no map fragment has that tag, mapView is null and nothing is
        // padded.
        mapView?.setPadding(0, 0, 0, sheet.peekHeight)
        sheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            // The slide offset goes below zero while the sheet is hiding. It is clamped to 0..1,
            // so -0.4 arrives as 0.
            override fun onSlide(bottomSheet: View, slideOffset: Float) = viewModel.onSheetSlide(slideOffset.coerceIn(0f, 1f))
        })
        binding.trackingCancel.setOnClickListener {
            // The cancellation happens only when the user picks yes. No just closes the dialog.
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.tracking_cancel_confirm)
                .setPositiveButton(R.string.tracking_cancel_yes) { _, _ -> viewModel.onCancelConfirmed() }
                .setNegativeButton(R.string.tracking_cancel_no, null)
                .show()
        }
        binding.trackingRate.setOnClickListener { viewModel.onRateClicked() }
        // While the view model has no booking, the call button does nothing.
        binding.trackingCall.setOnClickListener { viewModel.booking?.let { presentationController.showCallBookingDialog(it) } }
        binding.trackingMyLocation.setOnClickListener { viewModel.centerOnIcons() }

        viewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
            binding.trackingStatus.text = status?.let { getString(resources.getIdentifier("tracking_status_$it", "string", requireContext().packageName)) }
            // Cancel shows only for Booked, Dispatched and VehicleArrived.
            binding.trackingCancel.visibility = visibleIf(status == BookingStatus.Booked || status == BookingStatus.Dispatched || status == BookingStatus.VehicleArrived)
            binding.trackingRate.visibility = visibleIf(status == BookingStatus.Completed)
            // Call shows for every status except Completed, including null.
            binding.trackingCall.visibility = visibleIf(status != BookingStatus.Completed)
            binding.trackingPulse.visibility = visibleIf(status == BookingStatus.Booked)
            // The pulse sits centred horizontally, a third of the way down: a 1080×1920 view gives
            // (540, 640). The size is read when the status arrives, so before layout it is (0, 0).
            binding.trackingPulse.setPoint(if (status == BookingStatus.Booked) Point(view.width / 2, view.height / 3) else null)
        }
        viewModel.vehicleLiveData.observe(viewLifecycleOwner) {
            // The call sign and the vehicle details are joined by a space, with nulls dropped. If
            // both are null, the text is empty.
            binding.trackingVehicle.text = listOfNotNull(it.vehicleDetails?.vehicleCallSign, UiUtility.getVehicleDetails(it)).joinToString(" ")
        }
        viewModel.etaLiveData.observe(viewLifecycleOwner) {
            binding.trackingEta.text = it?.let { getString(R.string.tracking_eta, it) }
        }
        viewModel.carLiveData.observe(viewLifecycleOwner) {
            binding.trackingCar.text = it?.let { getString(R.string.tracking_car_position, it.latitude, it.longitude) }
        }
        viewModel.showMyLocationLiveData.observe(viewLifecycleOwner) { binding.trackingMyLocation.visibility = visibleIf(it) }
        viewModel.backgroundAlphaLiveData.observe(viewLifecycleOwner) { binding.root.setBackgroundColor(it) }
        // The route LiveData lives in TrackingController but is observed with the view's owner, so
        // forwarding stops when this view is destroyed.
        TrackingController.activeRouteLiveData.observe(viewLifecycleOwner, Observer { viewModel.routeUpdateCallback(it) })
    }

    override fun onDestroyView() {
        // Another tracking screen beneath keeps the map's padding.
        if (parentFragmentManager.fragments.none { it is TrackingFragment && it !== this })
            mapView?.setPadding(0, 0, 0, 0)
        super.onDestroyView()
    }

    /** The map beneath, whose bottom padding keeps what it draws above the sheet. */
    private val mapView get() = parentFragmentManager.findFragmentByTag(MapFragment.FRAGMENT_TAG)?.view

    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    companion object {
        const val FRAGMENT_TAG = "TrackingFragment"

        fun newInstance(bookingId: Int) = TrackingFragment().apply {
            arguments = bundleOf(PresentationController.BOOKING_ID to bookingId)
        }
    }
}
