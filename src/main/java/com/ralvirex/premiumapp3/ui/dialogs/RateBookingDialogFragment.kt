/*
 * When the fragment is created, the activity-scoped RateBookingViewModel is added as an observer
 * of the activity's lifecycle. The alert inflates the rate_booking layout. Send reads the stars
 * and the feedback text from that layout and passes them, with the booking id, to
 * TrackingController.sendJourneyRating. Later simply closes the alert.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.TrackingController
import com.ralvirex.premiumapp3.viewmodels.RateBookingViewModel

/**
 * Asks for stars and feedback on the completed booking that its arguments name (PresentationController.BOOKING_ID).
 * Its view model lives with the activity, so the reply still finds it once the prompt has closed.
 */
class RateBookingDialogFragment : DialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "RateBookingFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same instance for the activity, and adding an observer
        // that is already registered has no further effect.
        requireActivity().lifecycle.addObserver(ViewModelProvider(requireActivity())[RateBookingViewModel::class.java])
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_booking_title)
            .setView(R.layout.rate_booking)
            .setPositiveButton(R.string.rate_booking_send) { dialog, _ ->
                val alertDialog = dialog as AlertDialog
                // The star rating is truncated to an int, so 3.5 stars sends 3.
                TrackingController.sendJourneyRating(
                    requireArguments().getInt(PresentationController.BOOKING_ID),
                    alertDialog.findViewById<RatingBar>(R.id.ratingStars)!!.rating.toInt(),
                    alertDialog.findViewById<EditText>(R.id.ratingFeedback)!!.text.toString()
                )
            }
            .setNegativeButton(R.string.rate_booking_later, null)
            .create()
}
