/*
 * Holds alert dialogs used while placing a booking. Each dialog is built on the given activity
 * and, on OK, writes into BookingController's shared state and then either reruns the
 * pickup-and-destination confirmation or searches offers again. Only the travel-programme chooser
 * is kept, so closeTravelProgram can dismiss it from elsewhere. Cancel buttons have null
 * listeners, so they close the dialog without changing anything.
 */
package com.ralvirex.premiumapp3.ui.fragments.booking

import android.app.Activity
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.confirmPickupAndDestination
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The questions on the way to placing a booking, and the reward offers of its quote. */
object BookingDialogs {

    /**
     * The field takes digits shown as a password and is capped at length characters by the
     * LengthFilter. On OK, whatever was typed, which may be shorter or empty, goes to onEntered;
     * Cancel never calls it.
     */
    fun cv2(activity: Activity, length: Int, onEntered: (String) -> Unit) {
        val input = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(length))
        }
        AlertDialog.Builder(activity).setTitle(R.string.booking_cv2_title).setView(input)
            .setPositiveButton(R.string.booking_ok) { _, _ -> onEntered(input.text.toString()) }
            .setNegativeButton(R.string.booking_cancel, null).show()
    }

    /** A meeting point chosen heads the pickup's lines; the pickup, with its flight, stays. */
    fun meetingPoint(activity: Activity) {
        // Without a pickup no dialog is shown.
        val pickup = BookingController.pickup ?: return
        val points = pickup.meetingPoints.orEmpty()
        // The items are the pickup's meeting points; a null list gives a dialog with no items.
        AlertDialog.Builder(activity).setTitle(R.string.booking_meeting_point_title)
            .setItems(points.toTypedArray()) { _, which ->
                pickup.editedAddressLines = listOf(points[which], pickup.displayAddress.orEmpty())
                // This runs after the pickup's lines are replaced with the chosen point followed
                // by the previous display address. For example, choosing "Gate 3" gives ["Gate 3",
                // <old address>]. The confirmation then runs again with the changed pickup.
                BookingController.confirmPickupAndDestination()
            }.show()
    }

    /** The pickup found by GPS is away from the user: once confirmed it counts as chosen by hand. */
    fun confirmPickup(activity: Activity) {
        val pickup = BookingController.pickup ?: return
        // The message is formatted with the pickup's current display address.
        AlertDialog.Builder(activity).setMessage(activity.getString(R.string.booking_confirm_pickup, pickup.displayAddress))
            .setPositiveButton(R.string.booking_ok) { _, _ ->
                pickup.source = AddressController.AddressSource.Default
                // The source is changed before the confirmation runs again, so the rerun sees the
                // pickup with its new source.
                BookingController.confirmPickupAndDestination()
            }
            .setNegativeButton(R.string.booking_cancel, null).show()
    }

    /**
     * Holds the most recent chooser and is replaced on each travelProgram call. It is never
     * cleared, so it can still point at a dialog that is already closed.
     */
    private var travelProgramChooser: AlertDialog? = null

    /** A programme picked shows its warning and asks its questions, whose answers go with the booking. */
    fun travelProgram(activity: Activity) {
        val controller = BookingController.travelProgramController
        // A null programme list gives a chooser with no items.
        val programs = controller.travelPrograms.orEmpty()
        // Only the chooser is stored. The question dialog opened from it is not, so
        // closeTravelProgram cannot close that one.
        travelProgramChooser = AlertDialog.Builder(activity).setTitle(R.string.booking_travel_program_title)
            .setItems(programs.map { it.name }.toTypedArray()) { _, which ->
                val program = programs[which]
                val questions = program.validationQuestions.orEmpty()
                // One field is made per question, in the same order, so the zip on OK pairs each
                // question with its own field.
                val answers = questions.map { EditText(activity).apply { hint = it.question } }
                // The second dialog shows the programme's warning as its message and stacks the
                // answer fields vertically.
                AlertDialog.Builder(activity).setTitle(program.name).setMessage(program.bookingWarning)
                    .setView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; answers.forEach(::addView) })
                    .setPositiveButton(R.string.booking_ok) { _, _ ->
                        controller.selectedTravelProgram = GetTravelProgramContent(program.travelProgramId, program.name, program.bookingWarning,
                            questions.zip(answers) { q, a -> GetTravelProgramContent.ValidationQuestion(q.question, a.text.toString()) }.toCollection(ArrayList()))
                        // The selection is a new GetTravelProgramContent that copies the
                        // programme's id, name and warning and pairs each question with the text
                        // typed for it. The confirmation then runs in a fresh MainScope that is
                        // not tied to the activity, so closing the dialog does not cancel it.
                        MainScope().launch { confirmPickupAndDestination() }
                    }.setNegativeButton(R.string.booking_cancel, null).show()
            }.show()
    }

    /**
     * Returns null and does nothing if no chooser was ever opened.
     */
    fun closeTravelProgram() = travelProgramChooser?.dismiss()

    fun discount(activity: Activity) {
        // The reward is marked as popped up before the dialog shows, so it is marked whichever
        // button is pressed, or if the dialog is dismissed.
        BookingController.setRewardPoppedUp()
        AlertDialog.Builder(activity).setMessage(R.string.booking_use_reward)
            .setPositiveButton(R.string.booking_ok) { _, _ ->
                BookingController.useReward = true
                // useReward is set before offers are searched again, so the new search includes
                // the reward.
                BookingController.searchOffers()
            }
            .setNegativeButton(R.string.booking_cancel, null).show()
    }

    fun discountNotEnough(activity: Activity) {
        // This dialog only informs the user; its OK button changes no state.
        AlertDialog.Builder(activity).setMessage(R.string.booking_reward_not_enough).setPositiveButton(R.string.booking_ok, null).show()
    }
}
