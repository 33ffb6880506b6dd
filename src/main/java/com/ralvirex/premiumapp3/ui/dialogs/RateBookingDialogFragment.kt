package com.ralvirex.premiumapp3.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ralvirex.premiumapp3.R

/** Asks for stars and feedback on the completed booking that its arguments name (PresentationController.BOOKING_ID). */
class RateBookingDialogFragment : DialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "RateBookingFragment"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_booking_title)
            .setView(R.layout.rate_booking)
            .setPositiveButton(R.string.rate_booking_send, null)
            .setNegativeButton(R.string.rate_booking_later, null)
            .create()
}
