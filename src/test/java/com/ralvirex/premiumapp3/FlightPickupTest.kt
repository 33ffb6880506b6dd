/*
 * Tests the airport-pickup path of booking and calling about a booked trip. In the flight tests,
 * picking a flight for a day sets the pickup time. A meeting point heads the booked address,
 * keeping the flight and a time set by hand. The flight tests start from home() with a fixed
 * location and choose a Heathrow pickup. They then open the flight picker from the time button and
 * read FlightsController from Bootstrap's flight scope to watch its airline and flight-detail live
 * data. A suggestion is picked by calling the AutoCompleteTextView's item listener directly.
 * Results are read from BookingController.pickupDate and the server's booking store.
 */
package com.ralvirex.premiumapp3

import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.FlightsController
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment
import com.ralvirex.premiumapp3.ui.fragments.booking.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.booking.SelectPickupDateFragment
import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingDetailsFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.bookingStore
import server.moveBooking
import java.time.Instant
import java.time.ZoneOffset
import java.util.Calendar

/** An airport pickup's flight. */
@RunWith(RobolectricTestRunner::class)
class FlightPickupTest : BookingCase() {
    @Test
    fun aFlightPickedForADaySetsThePickupTimeToItsArrivalPlus30MinutesAndAnUnknownFlightListsNothing() {
        val activity = home()
        fix(51.52378, -0.15853)
        toTrafalgar(activity)
        search(activity, R.id.bookingPickup, "Heathrow", "Heathrow Airport Terminal 5, Hounslow")
        dismissDialogs(activity)
        eventually(BookingFragment::class.java) { screens(activity).last() }

        // On an airport pickup, the time button opens the flight picker rather than the date
        // screen.
        click(activity, R.id.bookingTime)
        assertEquals(SelectFlightPickupFragment::class.java, screens(activity).last())
        pickDay(activity, R.id.date, 2)
        // Taken from Bootstrap's flight scope so the test can watch the controller's live data
        // directly.
        val flights = Bootstrap.getScope(Bootstrap.FLIGHT_SCOPE).get<FlightsController>()
        // Waits for the two airlines to load before a flight number is typed.
        eventually(listOf("BA", "EI")) { flights.onGetAirlines.value?.map { it.preferredCode } }
        type(activity, R.id.txtFlightNumber, "BA999", 1000)
        // Three flight details are expected for BA999 on the first day picked.
        eventually(3) { flights.onGetFlightDetails.value?.size }

        // Another day: the same airline's flights are fetched again, for that day.
        val tomorrow = pickDay(activity, R.id.date)
        AppHost.run(1000)
        val field = activity.findViewById<AutoCompleteTextView>(R.id.txtFlightNumber)
        type(activity, R.id.txtFlightNumber, "BA999", 1000)
        val day = Instant.ofEpochMilli(tomorrow.timeInMillis).atZone(ZoneOffset.UTC).toLocalDate()
        // The refetch shows as the first detail's UTC arrival date equalling the new day, yet
        // BA999 still gives the field no suggestion.
        eventually(day) { flights.onGetFlightDetails.value?.first()?.arrivalDateUtc?.toInstant()?.atZone(ZoneOffset.UTC)?.toLocalDate() }
        assertEquals(0, field.adapter.count)

        type(activity, R.id.txtFlightNumber, "BA117", 1000)
        eventually(1) { field.adapter.count }
        // Picking the only suggestion calls the listener with position 0, as a tap on it would.
        field.onItemClickListener.onItemClick(null, field, 0, 0)
        AppHost.run(1000)
        assertEquals("BA117", text(activity, R.id.txtFlightNum))
        click(activity, R.id.selectFlightConfirm)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        // The flight sets the pickup to 06:50 UTC on the chosen day, compared in epoch
        // milliseconds, and the pickup address is left as searched.
        assertEquals(day.atTime(6, 50).toInstant(ZoneOffset.UTC).toEpochMilli(), BookingController.pickupDate!!.timeInMillis)
        assertEquals("Heathrow Airport Terminal 5, Hounslow", text(activity, R.id.bookingPickup))
    }

}

/** The meeting point chosen at Book heads the pickup, which keeps its flight and the time set by hand. */
@RunWith(RobolectricTestRunner::class)
class MeetingPointFlightTest : BookingCase() {
    @Test
    fun theFlightAndHandSetTimeOfAPickupWithItsMeetingPointReachTheServer() {
        val activity = home()
        fix(51.52378, -0.15853)
        toTrafalgar(activity)
        search(activity, R.id.bookingPickup, "Heathrow", "Heathrow Airport Terminal 5, Hounslow")
        dismissDialogs(activity)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        click(activity, R.id.bookingTime)
        pickDay(activity, R.id.date)
        // This test only waits for any airlines, then types BA117 straight away.
        eventually(true) { Bootstrap.getScope(Bootstrap.FLIGHT_SCOPE).get<FlightsController>().onGetAirlines.value?.isNotEmpty() }
        val field = activity.findViewById<AutoCompleteTextView>(R.id.txtFlightNumber)
        type(activity, R.id.txtFlightNumber, "BA117", 1000)
        eventually(1) { field.adapter.count }
        field.onItemClickListener.onItemClick(null, field, 0, 0)
        AppHost.run(1000)
        click(activity, R.id.selectFlightConfirm)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        click(activity, R.id.bookingTime)
        // From the booking screen, orTimePickup switches to the plain date screen, so a time can
        // be set by hand after the flight was chosen.
        click(activity, R.id.orTimePickup)
        eventually(SelectPickupDateFragment::class.java) { screens(activity).last() }
        // Only hour and minute are set; the resulting milliseconds are taken from
        // BookingController rather than computed.
        activity.findViewById<TimePicker>(R.id.pickupDateTime).apply { hour = 9; minute = 35 }
        click(activity, R.id.pickupDateConfirm)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        // Captured before pricing and booking, so the server's stored pickupDate can be compared
        // with exactly what the app held.
        val handSet = BookingController.pickupDate!!.timeInMillis
        price(activity)

        click(activity, R.id.bookingBook)
        // The first item offered after Book is taken; the assertions below show it adds the
        // Arrivals hall text ahead of the pickup address.
        pickItem(0)
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        val pickup = server.bookingStore.bookings(email).single()["pickup"].asJsonObject
        assertEquals("Arrivals hall, by the Costa coffee shop, Heathrow Airport Terminal 5, Hounslow", pickup["address"].asString)
        assertEquals("BA117", pickup["flightNumber"]?.asString)
        // The server stores the hand-set time, not the one derived from the flight.
        assertEquals(handSet, server.bookingStore.bookings(email).single()["pickupDate"].asLong)
    }
}

/** Calling about a booking from its screen. */
@RunWith(RobolectricTestRunner::class)
class CallBookingTest : SignInCase() {
    @Test
    fun theCallDialogOfADispatchedBookingDialsTheDriverAndABookingWithNoDriverHasNoDriverRow() {
        val activity = start()
        register(activity)
        // Two bookings for tomorrow, id 31 at hour 9 and id 32 at hour 18, with minutes and
        // seconds left as now; only 31 is dispatched.
        listOf(31 to 9, 32 to 18).forEach { (id, hour) ->
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, hour) }
            server.bookingStore.bookings(email) += JsonParser.parseString("""{"bookingId": $id, "status": "Booked",
                "pickup": {"address": "10 Downing Street", "latitude": 51.5034, "longitude": -0.12767},
                "destination": {"address": "Euston Station", "latitude": 51.5282, "longitude": -0.1337},
                "pickupDate": ${date.timeInMillis}}""").asJsonObject
        }
        server.moveBooking(email, 31, "Dispatched")

        // Opens the bookings list from the drawer, taps row [row], opens the call dialog and
        // returns the dialog's view; each call starts again from the drawer.
        fun callRows(row: Int): View {
            click(activity, R.id.navigation_fab_start)
            click(activity, R.id.drawer_bookings)
            // Both bookings must be shown before a row is tapped.
            eventually(2) { activity.findViewById<RecyclerView>(R.id.bookingListRecycler).childCount }
            // The test takes row 0 as the dispatched booking and row 1 as the other.
            activity.findViewById<RecyclerView>(R.id.bookingListRecycler).getChildAt(row).performClick()
            AppHost.run(500)
            assertEquals(BookingDetailsFragment::class.java, screens(activity).last())
            click(activity, R.id.bookingDetailsCall)
            return ((activity as FragmentActivity).supportFragmentManager
                .findFragmentByTag(CallBookingDialogFragment.FRAGMENT_TAG) as DialogFragment).requireView()
        }

        callRows(0).findViewById<View>(R.id.callDriverLayout).apply {
            assertEquals(View.VISIBLE, visibility)
            performClick()
        }
        AppHost.run(500)
        // The dial intent is read from the application's shadow; after the tap, the dialog must
        // also be gone.
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+447700900327", dial.dataString)
        assertEquals(null, (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(CallBookingDialogFragment.FRAGMENT_TAG))

        click(activity, R.id.navigation_fab_start)
        assertEquals(View.GONE, callRows(1).findViewById<View>(R.id.callDriverLayout).visibility)
    }
}
