/*
 * Tests how the app reacts when a signed-in user's booking changes status on the server between
 * polls. The cases are a dispatched booking's toast, a completed booking's rating prompt and a
 * cancellation fee's toast. EventsCase registers a user and puts a Booked booking with a fixed id
 * straight into the server's store. Each test then moves that booking with moveBooking, calls
 * poll(), and waits with eventually for the screen to change.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.bookingStore
import server.moveBooking

/** A signed-in user's booking changes on the server; the app's next poll of its events shows them. */
abstract class EventsCase : SignInCase() {
    /**
     * Shared by signedInWithBooking and every moveBooking call, which find the booking by this id.
     */
    protected val bookingId = 501

    protected fun signedInWithBooking(): Activity = start().also {
        register(it)
        // Added after register, directly on the server, so the app learns of it only through its
        // events.
        server.bookingStore.bookings(email) += JsonObject().apply {
            addProperty("bookingId", bookingId)
            addProperty("status", "Booked")
        }
    }

    /** The next poll, 30 s on, and its answer. */
    protected fun poll() {
        later(30)
    }

    protected fun toast(activity: Activity) = activity.findViewById<ViewGroup>(R.id.toast)

    protected fun toastTexts(activity: Activity) = AppHost.visibleTexts(toast(activity))
}

@RunWith(RobolectricTestRunner::class)
class DispatchedToastTest : EventsCase() {
    @Test
    fun dispatchedShowsItsToastOnceAndATapDismissesIt() {
        val activity = signedInWithBooking()
        server.moveBooking(email, bookingId, "Dispatched")
        poll()
        val texts = listOf(R.string.notification_booking_dispatched_title_new, R.string.notification_booking_dispatched_info_new)
        // The toast must show the title and then the info text, in that order.
        eventually(texts.map(activity::getString)) { toastTexts(activity) }

        // Tapping the toast's first child dismisses it; the second poll then checks that the same
        // dispatched booking does not raise the toast again.
        toast(activity).getChildAt(0).performClick()
        AppHost.run(1000)
        assertEquals(View.GONE, toast(activity).visibility)
        poll()
        assertEquals(View.GONE, toast(activity).visibility)
    }

}

@RunWith(RobolectricTestRunner::class)
class CompletedRatingTest : EventsCase() {
    @Test
    fun completedOpensTheRatingPrompt() {
        val activity = signedInWithBooking()
        server.moveBooking(email, bookingId, "Completed")
        poll()
        // The null-safe chain gives null until a fragment with that tag is added and has a dialog.
        eventually(true) {
            ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag(RateBookingDialogFragment.FRAGMENT_TAG) as DialogFragment?)?.dialog?.isShowing
        }
    }

}

@RunWith(RobolectricTestRunner::class)
class CancellationFeeTest : EventsCase() {
    @Test
    fun cancellationWithAFeeShowsTheFee() {
        val activity = signedInWithBooking()
        server.moveBooking(email, bookingId, "Cancelled", details = JsonObject().apply {
            addProperty("cancellationCharge", 4.5)
            addProperty("currency", "GBP")
            addProperty("cancellationReason", "CancelledByAgent")
        })
        poll()
        // A charge of 4.5 with currency GBP is expected to read as £4.50 in the toast's second
        // line.
        eventually(listOf("Booking cancelled", "A cancellation fee of £4.50 has been charged.")) { toastTexts(activity) }
    }
}
