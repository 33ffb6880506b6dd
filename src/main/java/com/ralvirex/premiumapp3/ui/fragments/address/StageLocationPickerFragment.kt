/*
 * Gets an address for one booking stage by asking the address controller to look up a point. The
 * point is the stage's coordinates in BookingController, or LocationController.bestLatLng when the
 * stage has none. Results arrive on onAddressFound, and only those for this stage with the
 * CurrentLocation source are kept. A kept result is stored in address, shown in the text field,
 * and decides whether Confirm is enabled. Confirm passes the stored address, with the typed text
 * if editing is allowed, to handleAddressConfirm. While the fragment is started, the
 * EVENT_ADDRESS_SET for this stage pops the back stack to the origin tag.
 */
package com.ralvirex.premiumapp3.ui.fragments.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.StageLocationPickerBinding
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.Bus
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A stage's address from the map's centre (the stage's address, else the device's position), which the user
 * confirms; when editing, its text can be changed first.
 */
class StageLocationPickerFragment : BaseFragment<StageLocationPickerBinding>() {

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.HIDE

    private val addressController get() = BookingController.addressController

    /**
     * The cast is to a non-null type, and newInstance always stores a stage, so this is read from
     * the arguments on each access without a null check.
     */
    private val stage get() = requireArguments().getSerializable(STAGE) as BookingContent.StageType

    /**
     * Holds the last lookup result for this stage. It stays null until an answer arrives or when
     * the lookup found nothing, and while it is null confirm() does nothing.
     */
    private var address: AppAddress? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StageLocationPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text field is editable only in edit mode. confirm() checks the same isEnabled flag
        // to decide whether the typed text counts.
        binding.pickerAddress.isEnabled = requireArguments().getBoolean(EDIT)
        binding.pickerConfirm.setOnClickListener { confirm() }
        viewLifecycleOwner.lifecycleScope.launch {
            // The result is destructured into the address, its stage and its source. Answers for
            // another stage or another source are skipped, so only this screen's request fills the
            // field.
            addressController.onAddressFound.collect { (found, stage, source) ->
                if (stage != this@StageLocationPickerFragment.stage || source != AddressController.AddressSource.CurrentLocation) return@collect
                address = found
                binding.pickerAddress.setText(found?.displayAddress)
                // For found == null the text is cleared, the hint shows picker_no_address and
                // Confirm is disabled. Otherwise the finding hint is visible only when
                // displayAddress is null or empty.
                binding.pickerAddress.hint = getString(if (found == null) R.string.picker_no_address else R.string.picker_finding)
                binding.pickerConfirm.isEnabled = found != null
            }
        }
        // The when covers all four stage types and maps each to that stage's stored coordinates.
        // If the chosen stage has none, the elvis falls back to the device's best position; for
        // example, VIA_2 with a null via2LatLng uses bestLatLng.
        val centre = when (stage) {
            BookingContent.StageType.PICKUP -> BookingController.pickupLatLng
            BookingContent.StageType.VIA_1 -> BookingController.via1LatLng
            BookingContent.StageType.VIA_2 -> BookingController.via2LatLng
            BookingContent.StageType.DROP_OFF -> BookingController.destinationLatLng
        } ?: LocationController.bestLatLng
        viewLifecycleOwner.lifecycleScope.launch {
            // The request runs in the view's scope, so it is cancelled if the view is destroyed
            // before the lookup finishes.
            addressController.requestAddress(centre, stage, AddressController.AddressSource.CurrentLocation)
        }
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
    fun handle(event: EVENT_ADDRESS_SET) {
        // Pops back to the tag of the screen that opened this picker, which newInstance stored as
        // ORIGIN_TAG.
        if (event.stageType == stage) presentationController.popBackStack(requireArguments().getString(ORIGIN_TAG))
    }

    private fun confirm() {
        // Before any address is found, Confirm does nothing.
        val address = address ?: return
        val text = binding.pickerAddress.text.toString().trim()
        // The typed text replaces the address lines only when editing is on, the trimmed text is
        // not empty, and it differs from displayAddress. For example, "  12 High St " trims to "12
        // High St"; if that equals the display address, nothing changes. The stored AppAddress
        // itself is modified before it is confirmed.
        if (binding.pickerAddress.isEnabled && text.isNotEmpty() && text != address.displayAddress) address.editedAddressLines = listOf(text)
        // Uses the fragment's scope, not the view's, so the confirmation is not cancelled by the
        // view being destroyed.
        lifecycleScope.launch { addressController.handleAddressConfirm(address, stage) }
    }

    companion object {
        const val FRAGMENT_TAG = "StageLocationPickerFragment"
        private const val STAGE = "STAGE"
        private const val ORIGIN_TAG = "ORIGIN_TAG"
        private const val EDIT = "EDIT"

        /**
         * isEditAddress is stored as EDIT and only controls whether the text field can be changed.
         */
        fun newInstance(stage: BookingContent.StageType, originTag: String, isEditAddress: Boolean) = StageLocationPickerFragment().apply {
            arguments = bundleOf(STAGE to stage, ORIGIN_TAG to originTag, EDIT to isEditAddress)
        }
    }
}
