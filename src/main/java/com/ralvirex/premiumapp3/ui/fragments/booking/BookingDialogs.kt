package com.ralvirex.premiumapp3.ui.fragments.booking

import android.app.Activity
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.confirmPickupAndDestination
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The questions on the way to placing a booking, and the reward offers of its quote. */
object BookingDialogs {

    fun cv2(activity: Activity, length: Int, onEntered: (String) -> Unit) {
        val input = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(length))
        }
        AlertDialog.Builder(activity).setTitle(R.string.booking_cv2_title).setView(input)
            .setPositiveButton(R.string.booking_ok) { _, _ -> onEntered(input.text.toString()) }
            .setNegativeButton(R.string.booking_cancel, null).show()
    }

    /** A meeting point chosen becomes the pickup, at the same place. */
    fun meetingPoint(activity: Activity) {
        val pickup = BookingController.pickup ?: return
        val points = pickup.meetingPoints.orEmpty()
        AlertDialog.Builder(activity).setTitle(R.string.booking_meeting_point_title)
            .setItems(points.toTypedArray()) { _, which ->
                BookingController.setPickup(AppAddress(PopularAddress("${points[which]}, ${pickup.displayAddress}", pickup.latLng))
                    .also { it.source = pickup.source })
                BookingController.confirmPickupAndDestination()
            }.show()
    }

    /** The pickup found by GPS is away from the user: once confirmed it counts as chosen by hand. */
    fun confirmPickup(activity: Activity) {
        val pickup = BookingController.pickup ?: return
        AlertDialog.Builder(activity).setMessage(activity.getString(R.string.booking_confirm_pickup, pickup.displayAddress))
            .setPositiveButton(R.string.booking_ok) { _, _ ->
                pickup.source = AddressController.AddressSource.Default
                BookingController.confirmPickupAndDestination()
            }
            .setNegativeButton(R.string.booking_cancel, null).show()
    }

    fun travelProgram(activity: Activity) {
        val controller = BookingController.travelProgramController
        val programs = controller.travelPrograms.orEmpty()
        AlertDialog.Builder(activity).setTitle(R.string.booking_travel_program_title)
            .setItems(programs.map { it.name }.toTypedArray()) { _, which ->
                controller.selectedTravelProgram = programs[which]
                MainScope().launch { confirmPickupAndDestination() }
            }.show()
    }

    fun discount(activity: Activity) {
        BookingController.setRewardPoppedUp()
        AlertDialog.Builder(activity).setMessage(R.string.booking_use_reward)
            .setPositiveButton(R.string.booking_ok) { _, _ ->
                BookingController.useReward = true
                BookingController.searchOffers()
            }
            .setNegativeButton(R.string.booking_cancel, null).show()
    }

    fun discountNotEnough(activity: Activity) {
        AlertDialog.Builder(activity).setMessage(R.string.booking_reward_not_enough).setPositiveButton(R.string.booking_ok, null).show()
    }
}
