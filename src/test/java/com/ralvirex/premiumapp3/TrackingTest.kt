/*
 * Drives the app's tracking screens against the local server for a signed-in user, whose bookings
 * are Gson objects placed in the server's booking store. TrackingCase builds those objects, signs
 * in and stores them, opens the tracking screen through the PresentationController taken from Koin
 * and reads its text views. The tests then change fields such as placedAt, status or releasedAt on
 * objects they already stored, and read fields the app's actions wrote back. signedInWith must run
 * first, because it sets the activity that every view lookup goes through.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.events.EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.TrackingController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.MapFragment
import com.ralvirex.premiumapp3.ui.fragments.MapSurface
import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingDetailsFragment
import com.ralvirex.premiumapp3.ui.fragments.payatend.PayAtEndFragment
import com.ralvirex.premiumapp3.ui.fragments.tracking.TrackingFragment
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.bookingStore
import server.moveBooking

/** A signed-in user's bookings, put on the server, followed on their tracking screens or released. */
abstract class TrackingCase : SignInCase() {
    /**
     * Set only by signedInWith; track, view, text and the tests read it, so using them earlier
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var activity: Activity

    /**
     * Builds a booking placed 11 seconds ago; only with pickup set does it carry pickup and
     * destination coordinates, so a booking made with the default has neither field.
     */
    protected fun booking(bookingId: Int, status: String, pickup: Boolean = false) = JsonObject().apply {
        addProperty("bookingId", bookingId)
        addProperty("status", status)
        addProperty("placedAt", System.currentTimeMillis() - 11_000)
        if (pickup) {
            add("pickup", JsonObject().apply { addProperty("latitude", 51.50340); addProperty("longitude", -0.12767) })
            add("destination", JsonObject().apply { addProperty("latitude", 51.52378); addProperty("longitude", -0.15853) })
        }
    }

    /**
     * Order matters: the activity starts and the user registers before the bookings are added
     * under that user's email.
     */
    protected fun signedInWith(vararg bookings: JsonObject) {
        activity = start()
        register(activity)
        server.bookingStore.bookings(email) += bookings
    }

    /**
     * Opens the tracking screen for the booking by its id, with false as the second argument, then
     * lets AppHost run for 1500 before the caller reads any view.
     */
    protected fun track(bookingId: Int) {
        GlobalContext.get().get<PresentationController>().showTrackingFragment(bookingId, false)
        AppHost.run(1500)
    }

    /** A view of the tracking screen on top. */
    protected fun view(id: Int): TextView =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(TrackingFragment.FRAGMENT_TAG)!!.requireView().findViewById(id)

    /**
     * Through view, this fails with a NullPointerException when no fragment with
     * TrackingFragment's tag is in the activity, and with a ClassCastException when the id is not
     * a TextView.
     */
    protected fun text(id: Int) = view(id).text.toString()

    /**
     * The dialog must already be showing, since the positive button is looked up on it and then
     * clicked.
     */
    protected fun confirm(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(1500)
    }
}

@RunWith(RobolectricTestRunner::class)
class TrackingCarTest : TrackingCase() {
    /**
     * Reads the number before the first space, so "3 min" gives 3; text with no space is parsed
     * whole, and empty text throws NumberFormatException.
     */
    private fun minutes(eta: String) = eta.substringBefore(" ").toInt()

    @Test
    fun theCarComesCloserWithAnEtaAndTheStatusChanges() {
        // The booking that gets tracked: pay at end, with a price of 20.0 and a pickup.
        val booking = booking(601, "Booked", pickup = true).apply { addProperty("isPayAtEnd", true); addProperty("price", 20.0) }
        // A finished earlier booking with its own pickup at 51.60 and car C27; later checks expect
        // 601's vehicle line to start with C27 and 607's not to.
        val earlier = booking(599, "Completed").apply {
            add("pickup", JsonObject().apply { addProperty("latitude", 51.60); addProperty("longitude", -0.30) })
            add("vehicleDetails", JsonObject().apply { addProperty("vehicleCallSign", "C27") })
        }
        signedInWith(earlier, booking)
        // Two positions of one car in a row: the first snap is answered, the second waits out the cool-down.
        val snapped = mutableListOf<List<LatLng>>()
        // An anonymous EventBus subscriber that keeps the path of every snap-to-road response it
        // receives.
        val snaps = object { @Subscribe fun on(event: EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE) { snapped += event.path } }
        Bus.registerSubscriber(snaps)
        // Two calls back to back for the same call sign C99 with different points; the assertion
        // below accepts only the first path.
        TrackingController.checkSnapToRoad(listOf(LatLng(51.51, -0.13)), 0f, "C99", null)
        TrackingController.checkSnapToRoad(listOf(LatLng(51.52, -0.14)), 0f, "C99", null)
        eventually(true) { snapped.isNotEmpty() }
        Bus.unregisterSubscriber(snaps)
        // Exactly one response, holding only the first point, so the second call produced nothing.
        assertEquals(listOf(listOf(LatLng(51.51, -0.13))), snapped)
        // Resets placedAt to 11 seconds before now, because waiting on the snap let time pass
        // since the booking was built.
        booking.addProperty("placedAt", System.currentTimeMillis() - 11_000)
        track(601)
        eventually("Your driver is on the way") { text(R.id.trackingStatus) }
        // Added now and tracked only at the end, to check that it gets a car other than C27.
        server.bookingStore.bookings(email) += booking(607, "Booked", pickup = true)
        eventually(true) { later(5); text(R.id.trackingEta).isNotEmpty() }
        assertEquals("C27 Black Skoda Octavia LB19 XYZ", text(R.id.trackingVehicle))
        val eta = minutes(text(R.id.trackingEta))
        // The first ETA must be between one and three minutes.
        assertTrue(eta in 1..3)
        val car = text(R.id.trackingCar)
        // Takes the latitude between "at " and the first comma, so "at 51.512, -0.13" gives
        // 51.512; it must be south of 51.55, which the earlier booking's pickup at 51.60 is not.
        assertTrue(car.substringAfter("at ").substringBefore(",").toDouble() < 51.55)
        val map = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(MapFragment.FRAGMENT_TAG)!!.requireView() as MapSurface
        eventually(true) { map.route.isNotEmpty() && map.taxi != null }
        // Two markers; together with the taxi they give the three circles counted below.
        assertEquals(2, map.markers.size)
        val drawn = mutableListOf<Float>() // the markers' and the car's heights, above the sheet
        // A Canvas that only records the y of every circle, so drawing the map shows where the
        // markers and the car are placed.
        map.draw(object : Canvas() { override fun drawCircle(x: Float, y: Float, radius: Float, paint: Paint) { drawn += y } })
        // All three circles must sit above the top of the status text's parent.
        assertTrue(drawn.size == 3 && drawn.all { it < (view(R.id.trackingStatus).parent as View).top })

        // Moving placedAt two minutes earlier moves the journey on: the ETA must fall below the
        // first reading and the car text must change.
        booking.addProperty("placedAt", booking["placedAt"].asLong - 120_000)
        eventually(true) { later(5); minutes(text(R.id.trackingEta)) < eta }
        assertTrue(text(R.id.trackingCar) != car)

        // One more minute back brings the car to the pickup.
        booking.addProperty("placedAt", booking["placedAt"].asLong - 60_000)
        eventually("Your driver has arrived") { later(5); text(R.id.trackingStatus) }

        // A drag on the map must stop the camera following the taxi, and the my-location button
        // brings it back and hides itself.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 10f, 0))
        AppHost.run(200)
        assertFalse(LocationController.isCentredOnTaxi)
        view(R.id.trackingMyLocation).performClick()
        AppHost.run(200)
        assertTrue(LocationController.isCentredOnTaxi)
        assertEquals(View.GONE, view(R.id.trackingMyLocation).visibility)

        // Another 700 seconds back ends the journey; because this booking is pay at end, the
        // status asks for payment.
        booking.addProperty("placedAt", booking["placedAt"].asLong - 700_000)
        eventually("Payment required") { later(5); text(R.id.trackingStatus) }
        // Twelve more steps of later(5); after them the car's ETA, position, marker and route must
        // all be cleared.
        repeat(12) { later(5) }
        assertEquals("", text(R.id.trackingEta))
        assertEquals("", text(R.id.trackingCar))
        assertEquals(null, map.taxi)
        assertTrue(map.route.isEmpty())

        activity.onBackPressed()
        AppHost.run(500)
        // A booking with no pickup and no car yet shows that a driver is being found, with no ETA.
        server.bookingStore.bookings(email) += booking(603, "Booked")
        track(603)
        eventually("Finding your driver") { text(R.id.trackingStatus) }
        assertEquals("", text(R.id.trackingEta))

        track(607)
        eventually(true) { later(5); text(R.id.trackingVehicle).isNotEmpty() }
        assertFalse(text(R.id.trackingVehicle).startsWith("C27"))
    }
}

@RunWith(RobolectricTestRunner::class)
class TrackingCancelTest : TrackingCase() {
    @Test
    fun releaseAndCancelReachTheServerAndCancelIsRefusedOnceOnBoard() {
        // Pickup set 86,400,000 ms, which is one day, ahead.
        val preBooked = booking(603, "Booked", pickup = true).apply { addProperty("pickupDate", System.currentTimeMillis() + 86_400_000) }
        signedInWith(preBooked)
        // Side menu, then the bookings list, then its only row, then the details action, which
        // must lead to the confirmation screen.
        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_bookings)
        eventually(1) { activity.findViewById<RecyclerView>(R.id.bookingListRecycler).childCount }
        activity.findViewById<RecyclerView>(R.id.bookingListRecycler).getChildAt(0).performClick()
        AppHost.run(500)
        click(activity, R.id.bookingDetailsAction)
        assertEquals(BookingConfirmationFragment::class.java, screens(activity).last())
        // Still Booked before the release, so the change read below comes from the release itself.
        assertEquals("Booked", preBooked["status"].asString)
        click(activity, R.id.bookingConfirmationRelease)
        // The release is expected to change this same object's status to Dispatched.
        eventually("Dispatched") { preBooked["status"].asString }
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        val bookings = GlobalContext.get().get<BookingListController>()
        eventually(BookingStatus.Dispatched) { later(5); bookings.getBooking(603)!!.status } // the car comes before the next poll
        // The registration is read from the vehicle details that the dispatch wrote into the
        // object.
        val car = preBooked["vehicleDetails"].asJsonObject["vehicleRegistration"].asString
        eventually(true) { car in activity.findViewById<TextView>(R.id.bookingDetailsVehicle).text }
        // The journey goes on, a minute at a time: the booking's screen reads on board once the passenger is.
        val status = activity.findViewById<TextView>(R.id.bookingDetailsStatus)
        // Each check moves releasedAt one more minute into the past and then reads the status, so
        // the loop throws if the dispatch set no releasedAt.
        eventually("On board") { preBooked.addProperty("releasedAt", preBooked["releasedAt"].asLong - 60_000); later(5); status.text.toString() }

        // Two dispatched bookings: the first is cancelled while the car is on its way, the second
        // once the passenger is on board.
        val first = booking(601, "Dispatched")
        val second = booking(602, "Dispatched")
        server.bookingStore.bookings(email) += listOf(first, second)
        track(601)
        eventually("Your driver is on the way") { text(R.id.trackingStatus) }
        view(R.id.trackingCancel).performClick()
        confirm(ShadowDialog.getLatestDialog() as AlertDialog)
        // The cancel must reach the server object, the local booking list and the active bookings.
        assertEquals("Cancelled", first["status"].asString)
        assertEquals(BookingStatus.Cancelled, bookings.getBooking(601)!!.status)
        assertTrue(bookings.activeBookings.none { it.bookingId == 601 })

        track(602)
        eventually("Your driver is on the way") { text(R.id.trackingStatus) }
        // Set before the cancel button is pressed, so the confirmed cancel is refused: a message
        // dialog shows and the status stays unchanged.
        second.addProperty("status", "PassengerOnBoard")
        view(R.id.trackingCancel).performClick()
        confirm(ShadowDialog.getLatestDialog() as AlertDialog)
        val dialog = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(CustomMessageDialogFragment.FRAGMENT_TAG)
        assertTrue((dialog as DialogFragment).requireDialog().isShowing)
        assertEquals("PassengerOnBoard", second["status"].asString)
    }
}

@RunWith(RobolectricTestRunner::class)
class TrackingRateTest : TrackingCase() {
    @Test
    fun ratingSendsStarsAndFeedback() {
        // A finished journey, so the tracking screen offers a rating.
        val booking = booking(601, "Completed")
        signedInWith(booking)
        track(601)
        eventually("Journey complete") { text(R.id.trackingStatus) }
        view(R.id.trackingRate).performClick()
        AppHost.run(500)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RatingBar>(R.id.ratingStars)!!.rating = 4f
        dialog.findViewById<EditText>(R.id.ratingFeedback)!!.setText("Lovely driver")
        // Putting the journey back on board before confirming makes the first rating fail: neither
        // rating nor feedback may reach the booking.
        booking.addProperty("status", "PassengerOnBoard")
        confirm(dialog)
        // The block reads every visible text in the toast view, which must be the prompt followed
        // by the error message.
        eventually(listOf("How was your journey?", "Something went wrong. Please try again later.")) {
            AppHost.visibleTexts(activity.findViewById(R.id.toast))
        }
        assertFalse(booking.has("vendorRating"))

        // With the status back to Completed, the same four stars and feedback are sent again and
        // must be stored on the booking.
        booking.addProperty("status", "Completed")
        view(R.id.trackingRate).performClick()
        AppHost.run(500)
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        again.findViewById<RatingBar>(R.id.ratingStars)!!.rating = 4f
        again.findViewById<EditText>(R.id.ratingFeedback)!!.setText("Lovely driver")
        confirm(again)
        assertEquals(4, booking["vendorRating"].asInt)
        assertEquals("Lovely driver", booking["feedback"].asString)
    }
}

@RunWith(RobolectricTestRunner::class)
class TrackingPromptTest : TrackingCase() {
    @Test
    fun theEndOfTheJourneySeenWhileTrackingOpensTheRatingPromptAndThePayAtEndScreen() {
        // Two journeys on board: 601 ends and should prompt for a rating, 602 is pay at end with a
        // fare of 20.0 and should open the payment screen.
        val rated = booking(601, "PassengerOnBoard")
        val payable = booking(602, "PassengerOnBoard").apply { addProperty("isPayAtEnd", true); addProperty("fare", 20.0) }
        signedInWith(rated, payable)
        val manager = (activity as FragmentActivity).supportFragmentManager
        track(601)
        eventually("On your way") { text(R.id.trackingStatus) }
        // The object's status changes first, time moves on by later(10), and only then is the
        // booking moved on the server.
        rated.addProperty("status", "Completed")
        later(10)
        server.moveBooking(email, 601, "Completed")
        // Waits until the rating dialog fragment exists and its dialog is showing, then dismisses
        // it.
        eventually(true) { later(5); (manager.findFragmentByTag(RateBookingDialogFragment.FRAGMENT_TAG) as DialogFragment?)?.dialog?.isShowing }
        (manager.findFragmentByTag(RateBookingDialogFragment.FRAGMENT_TAG) as DialogFragment).dismiss()
        activity.onBackPressed()
        AppHost.run(500)

        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_bookings)
        eventually(1) { activity.findViewById<RecyclerView>(R.id.bookingListRecycler).childCount }
        activity.findViewById<RecyclerView>(R.id.bookingListRecycler).getChildAt(0).performClick()
        AppHost.run(500)
        // The screens under the tracking screen, compared again after going back from it.
        val under = screens(activity)
        click(activity, R.id.bookingDetailsAction)
        // Opening tracking from the booking details leaves the tracking screen as the only screen.
        assertEquals(listOf(TrackingFragment::class.java), screens(activity))
        activity.onBackPressed()
        AppHost.run(500)
        assertEquals(under, screens(activity))
        click(activity, R.id.bookingDetailsAction)
        eventually("On your way") { text(R.id.trackingStatus) }
        // 602 moves to payment required on the server.
        server.moveBooking(email, 602, "PaymentRequired")
        payable.addProperty("status", "PassengerOnBoard") // the events poll sees the journey's end before the tracking poll
        // Once the journey's end is seen, the pay-at-end screen must be on top, and only one such
        // fragment may exist.
        eventually(PayAtEndFragment::class.java) { later(5); screens(activity).last() }
        assertEquals(1, manager.fragments.count { it is PayAtEndFragment })
    }
}
