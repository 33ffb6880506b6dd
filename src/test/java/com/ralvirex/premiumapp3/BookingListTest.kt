/*
 * Checks the side menu's booking list and a booking's details screen against bookings written
 * straight into the server's booking store. The helpers build pickup times relative to today and
 * add bookings in the server's JSON shape. They read the list back as one string per laid-out row,
 * joining only the visible header, date and stops with " | ". The test first has the server refuse
 * the list by emptying its sessions, then restores them. It then restarts with a booking_id extra,
 * and finally reads both tabs and opens one booking.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingDetailsFragment
import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.bookingStore
import server.profileStore
import java.text.DateFormat
import java.util.Calendar

/** The side menu's booking list and a booking's screen, against the bookings that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
class BookingListTest : AddressCase() {

    /** [days] from today at [hour] o'clock. */
    private fun at(days: Int, hour: Int) = Calendar.getInstance().apply {
        // Minutes are zeroed, but seconds and milliseconds keep the current time's values; at(1,
        // 9) is tomorrow at 9:00 plus those.
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
    }

    /** A booking of the user's on the server, as if placed earlier. */
    private fun addBooking(id: Int, status: String, date: Calendar, destination: String) {
        // The booking is stored under the test user's email. Its pickupDate is the calendar's
        // epoch milliseconds, and its price of 18.4 is expected on the details screen as £18.40.
        server.bookingStore.bookings(email) += JsonParser.parseString("""{"bookingId": $id, "status": "$status", "isAsap": false,
            "isHailToApp": false, "isPayAtEnd": false, "paymentMethod": {"paymentMethodId": 0, "paymentType": "CASH"},
            "pickup": {"address": "10 Downing Street", "latitude": 51.5034, "longitude": -0.12767},
            "destination": {"address": "$destination", "latitude": 51.53088, "longitude": -0.1233},
            "pickupDate": ${date.timeInMillis}, "vehicleType": "Saloon", "price": 18.4, "currency": "GBP"}""").asJsonObject
    }

    /** A row's date: the day's name, or the short date for past days, then the time. */
    private fun label(date: Calendar, day: String = DateFormat.getDateInstance(DateFormat.SHORT).format(date.time)) =
        "$day, ${DateFormat.getTimeInstance(DateFormat.SHORT).format(date.time)}"

    /** Each row's header (where shown), date and stops. */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.bookingListRecycler).children.map { row ->
        listOf(R.id.bookingHeader, R.id.bookingDate, R.id.bookingStops).map { row.findViewById<TextView>(it) }
            .filter { it.visibility == View.VISIBLE }.joinToString(" | ") { it.text }
    }.toList()

    /**
     * Null when the message view is not visible, so a null result means the list shows no message.
     */
    private fun listMessage(activity: Activity) = activity.findViewById<TextView>(R.id.bookingListMessage)
        .takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    fun aRefusedListShowsTheErrorAStartWithABookingIdOpensItAndTheListHoldsTheServersBookingsUnderTheirHeaders() {
        var activity = start()
        register(activity)
        // Two bookings tomorrow at 9:00 and 18:00 and two yesterday at 12:00 and 8:00 are added
        // out of time order, so the expected rows check the list's own sorting.
        val (early, late, done, cancelled) = listOf(at(1, 9), at(1, 18), at(-1, 12), at(-1, 8))
        addBooking(11, "Booked", late, "King's Cross Station")
        addBooking(12, "Booked", early, "Paddington Station")
        addBooking(13, "Completed", done, "Euston Station")
        addBooking(14, "Cancelled", cancelled, "Victoria Station")

        // The server refuses the list while the session is gone.
        val sessions = server.profileStore.sessions.toMap()
        // A copy of the sessions is kept before clearing them and is put back once the error
        // shows, so the rest of the test runs signed in.
        server.profileStore.sessions.clear()
        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_bookings)
        assertEquals(BookingListFragment::class.java, screens(activity).last())
        eventually(activity.getString(R.string.booking_list_error)) { listMessage(activity) }
        server.profileStore.sessions += sessions

        // A notification's booking_id opens that booking at the start.
        activity = restart { it.putExtra("booking_id", 14) }
        // Restarting with booking_id 14 lands on the cancelled booking's details, whose stops are
        // pickup and destination on two lines.
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        assertEquals("10 Downing Street\nVictoria Station", text(activity, R.id.bookingDetailsStops))
        assertEquals("Cancelled", text(activity, R.id.bookingDetailsStatus))
        click(activity, R.id.navigation_fab_start)
        assertEquals(CurrentLocationFragment::class.java, screens(activity).last())

        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_bookings)
        val route = "10 Downing Street → "
        // Upcoming rows run earliest first, 9:00 before 18:00. The TOMORROW header shows only on
        // the first row of that day, and both dates read Tomorrow rather than a short date.
        eventually(listOf("TOMORROW | ${label(early, "Tomorrow")} | ${route}Paddington Station",
            "${label(late, "Tomorrow")} | ${route}King's Cross Station")) { rows(activity) }
        assertEquals(null, listMessage(activity))
        // The second tab holds past bookings latest first, 12:00 before 8:00. They sit under
        // YESTERDAY, with each date shown as a short date.
        activity.findViewById<TabLayout>(R.id.bookingListTabs).getTabAt(1)!!.view.performClick()
        AppHost.run(500)
        assertEquals(listOf("YESTERDAY | ${label(done)} | ${route}Euston Station", "${label(cancelled)} | ${route}Victoria Station"), rows(activity))

        // The first past row is the completed booking, so its details offer the rate action; two
        // presses of the start FAB go back through the list to home.
        activity.findViewById<RecyclerView>(R.id.bookingListRecycler).getChildAt(0).performClick()
        AppHost.run(500)
        assertEquals(BookingDetailsFragment::class.java, screens(activity).last())
        assertEquals("10 Downing Street\nEuston Station", text(activity, R.id.bookingDetailsStops))
        assertEquals("Completed", text(activity, R.id.bookingDetailsStatus))
        assertEquals("Vehicle: Saloon", text(activity, R.id.bookingDetailsVehicle))
        assertEquals("Price: £18.40", text(activity, R.id.bookingDetailsPrice))
        assertEquals("Payment: Cash", text(activity, R.id.bookingDetailsPayment))
        assertEquals(activity.getString(R.string.booking_rate), text(activity, R.id.bookingDetailsAction))
        click(activity, R.id.navigation_fab_start)
        assertEquals(BookingListFragment::class.java, screens(activity).last())
        click(activity, R.id.navigation_fab_start)
        assertEquals(CurrentLocationFragment::class.java, screens(activity).last())
    }
}
