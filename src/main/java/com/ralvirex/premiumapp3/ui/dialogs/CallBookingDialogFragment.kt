/*
 * Shows a dialog offering call options for a booking: driver, office, a multi-company vendor and
 * an Igo vendor. setupAttributes takes the booking, passes it to the view model and shows only the
 * options that have a usable phone number. Taps are routed through onClick to the matching
 * view-model method. The dialog closes when the view model emits on onHideLiveData.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.FragmentCallBookingDialogBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.viewmodels.dialogs.CallBookingDialogViewModel
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel

class CallBookingDialogFragment :
    CustomDialogFragment<FragmentCallBookingDialogBinding>(), View.OnClickListener {

    companion object {
        const val FRAGMENT_TAG = "CallBookingDialogFragment"
    }

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override val viewModel: CallBookingDialogViewModel by viewModel()

    /**
     * Returns false and changes nothing when no event is given. Any non-null event is cast to
     * BookingContent, so it must be one.
     */
    override fun setupAttributes(event: Serializable?): Boolean {
        if (event != null) {
            val bookingContent = event as BookingContent

            viewModel.setupAttributes(bookingContent)

            binding.mainHolder.visibility = View.VISIBLE

            // The driver option needs both a current booking and a driver number.
            binding.callDriverLayout.visibility = if (bookingContent.isCurrent && !bookingContent.driverTelephoneNumber.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.callOfficeLayout.visibility = if (!settingsController.taxiServiceTelephoneNumber.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The vendor option is hidden when its number matches the office number, so the same
            // number is not offered twice.
            binding.callMultiLayout.visibility = if (bookingContent.isMultiCompany && !bookingContent.vendorPhone.isNullOrEmpty() && bookingContent.vendorPhone != settingsController.taxiServiceTelephoneNumber) View.VISIBLE else View.GONE
            binding.callIgoLayout.visibility = if (bookingContent.isIgo && !bookingContent.vendorPhone.isNullOrEmpty()) View.VISIBLE else View.GONE

            binding.callMultiTxt.text = bookingContent.vendorName
            binding.callIgoTxt.text = bookingContent.vendorName

            binding.callDriverLayout.setOnClickListener(this)
            binding.callOfficeLayout.setOnClickListener(this)
            binding.callMultiLayout.setOnClickListener(this)
            binding.callIgoLayout.setOnClickListener(this)
            binding.root.setOnClickListener(this)

            // Bound to the view's lifecycle, so setupAttributes must run while the view exists.
            viewModel.onHideLiveData.observe(viewLifecycleOwner) {
                hideDialog()
            }

            return true
        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // setupAttributes and onClick reach these views through this binding, so they depend on
        // this method having run.
        _binding = FragmentCallBookingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onClick(v: View?) {
        // Reads _binding directly, so a click that arrives after the view's binding is cleared is
        // ignored.
        val binding = _binding
        if (binding != null) {
            // Matches by view identity, and any other view falls through without an action.
            when (v) {
                binding.callDriverLayout -> {
                    viewModel.onCallDriverClicked()
                }

                binding.callOfficeLayout -> {
                    viewModel.onCallOfficeClicked()
                }

                binding.callMultiLayout -> {
                    viewModel.onCallMultiClicked()
                }

                binding.callIgoLayout -> {
                    viewModel.onCallIgoClicked()
                }

                // A tap on the area outside the option rows lands on the root and is reported as a
                // background click.
                binding.root -> {
                    viewModel.onBackgroundClicked()
                }
            }
        }
    }
}
