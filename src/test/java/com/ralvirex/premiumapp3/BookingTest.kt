package com.ralvirex.premiumapp3

import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingDetailsFragment
import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingController.QuoteState
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.booking.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.booking.SelectPickupDateFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.bookingStore
import java.math.BigDecimal
import java.util.Calendar

/** The booking screen, opened from home once both ends are set. */
abstract class BookingCase : AddressCase() {
    protected fun search(activity: Activity, row: Int, query: String, title: String) {
        click(activity, row)
        type(activity, R.id.addAddressSearch, query)
        clickRow(activity, R.id.addAddressList, title)
    }

    /** The quote once it settles, as the booking screen shows it. */
    protected fun price(activity: Activity): BigDecimal {
        eventually(QuoteState.GOOD) { BookingController.quoteState }
        eventually(true) { text(activity, R.id.bookingQuote).startsWith("£") }
        return BookingController.displayPrice!!.price
    }

    protected fun assertAbout(expected: BigDecimal, actual: BigDecimal) =
        assertEquals(expected.toDouble(), actual.toDouble(), 0.02)

    protected fun waitForChange(activity: Activity, old: BigDecimal): BigDecimal {
        eventually(true) { BookingController.displayPrice?.price != old }
        return price(activity)
    }

}

/** Its quote, the changes that requote it, and Book. */
@RunWith(RobolectricTestRunner::class)
class BookingTest : BookingCase() {
    @Test
    fun quoteChangesWithVehicleTypePromoCodeAndTimeThenBookPlacesTheBooking() {
        val activity = home()
        fix(51.52378, -0.15853)
        search(activity, R.id.currentLocationDestination, "Trafalgar", "Trafalgar Square, London")
        eventually(BookingFragment::class.java) { screens(activity).last() }
        assertEquals(bakerStreet, text(activity, R.id.bookingPickup))
        assertEquals("Trafalgar Square, London", text(activity, R.id.bookingDestination))
        assertEquals("Cash", text(activity, R.id.bookingPayment))
        val saloon = price(activity)

        activity.findViewById<RadioGroup>(R.id.bookingVehicles).children.first { (it as RadioButton).text == "Estate" }.performClick()
        val estate = waitForChange(activity, saloon)
        assertAbout(saloon * BigDecimal("1.15"), estate)

        type(activity, R.id.bookingPromo, "welcome10", 0)
        click(activity, R.id.bookingPromoApply)
        val promo = waitForChange(activity, estate)
        assertAbout(estate * BigDecimal("0.9"), promo)

        type(activity, R.id.bookingPromo, "NOSUCHCODE", 0)
        click(activity, R.id.bookingPromoApply)
        eventually(estate) { BookingController.displayPrice?.price }
        val dialog = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertEquals(activity.getString(R.string.booking_screen_promotions_invalid_message),
            dialog.dialog!!.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.dismiss()

        click(activity, R.id.bookingTime)
        eventually(SelectPickupDateFragment::class.java) { screens(activity).last() }
        click(activity, R.id.pickupDateDay)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog).apply {
            onDayOfMonthSelected(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
            notifyOnDateListener()
            dismiss()
        }
        activity.findViewById<TimePicker>(R.id.pickupDateTime).apply { hour = 10; minute = 30 }
        click(activity, R.id.pickupDateConfirm)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        assertAbout(estate + BigDecimal("2.50"), waitForChange(activity, estate))
        assertNotEquals(activity.getString(R.string.booking_asap), text(activity, R.id.bookingTime))

        click(activity, R.id.bookingBook)
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        assertTrue(text(activity, R.id.bookingDetailsVehicle).contains("Estate"))
        val booking = server.bookingStore.bookings(account.profile["userName"].asString).single()
        assertEquals("Booked", booking["status"].asString)
        assertFalse(booking["isAsap"].asBoolean)
        assertEquals(2, booking["vehicleSpecification"].asInt)
        assertEquals("Trafalgar Square, London", booking["destination"].asJsonObject["address"].asString)
        assertFalse(BookingController.hasBooking())
    }

}

@RunWith(RobolectricTestRunner::class)
class BookingZoneTest : BookingCase() {
    @Test
    fun pickupOutsideEveryZoneHasNoPriceAndSaysWhy() {
        val activity = home()
        search(activity, R.id.currentLocationPickup, "Stephen", "St Stephen's Green, Dublin")
        search(activity, R.id.currentLocationDestination, "Trafalgar", "Trafalgar Square, London")
        eventually(BookingFragment::class.java) { screens(activity).last() }
        eventually(QuoteState.INVALID) { BookingController.quoteState }
        eventually(activity.getString(R.string.cx_error_code_39)) { text(activity, R.id.bookingQuote) }
        assertFalse(activity.findViewById<TextView>(R.id.bookingBook).isEnabled)
    }
}

@RunWith(RobolectricTestRunner::class)
class FollowAfterBookingTest : BookingCase() {
    @Test
    fun afterABookingWithAHandSetPickupAFixSetsThePickupAgain() {
        val activity = home()
        search(activity, R.id.currentLocationPickup, "Euston", "King's Cross Station")
        search(activity, R.id.currentLocationDestination, "Trafalgar", "Trafalgar Square, London")
        eventually(BookingFragment::class.java) { screens(activity).last() }
        price(activity)
        click(activity, R.id.bookingBook)
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        click(activity, R.id.navigation_fab_start)
        eventually(CurrentLocationFragment::class.java) { screens(activity).last() }
        fix(51.52378, -0.15853)
        eventually(bakerStreet) { text(activity, R.id.currentLocationPickup) }
    }
}
