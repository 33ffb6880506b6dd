/*
 * Tests the booking screen reached from home once pickup and destination are set: its quote, the
 * changes that requote it, placing the booking, and the extra questions that travel accounts and
 * cards add at Book. BookingCase adds address search, quote waits, payment choice and dialog
 * handling on top of AddressCase. price() reads the settled quote from BookingController, and
 * waitForChange() waits for it to leave an earlier value, so tests compare prices by ratio or
 * difference rather than fixed sums. The dialog helpers act on the latest dialog Robolectric has
 * seen. Each test checks its outcome on screen and in the server's booking store.
 */
package com.ralvirex.premiumapp3

import com.ralvirex.premiumapp3.ui.fragments.bookinglist.BookingDetailsFragment
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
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
    /**
     * Opens the address search from the given home row, types the query and picks the row with
     * that title.
     */
    protected fun search(activity: Activity, row: Int, query: String, title: String) {
        click(activity, row)
        type(activity, R.id.addAddressSearch, query)
        clickRow(activity, R.id.addAddressList, title)
    }

    /** Trafalgar Square as the destination: the booking screen opens. */
    protected fun toTrafalgar(activity: Activity) {
        search(activity, R.id.currentLocationDestination, "Trafalgar", "Trafalgar Square, London")
        eventually(BookingFragment::class.java) { screens(activity).last() }
    }

    /** The quote once it settles, as the booking screen shows it. */
    protected fun price(activity: Activity): BigDecimal {
        // The state must settle on GOOD and the field must show a pound price before the
        // controller's price is read, so a quote still loading is never returned.
        eventually(QuoteState.GOOD) { BookingController.quoteState }
        eventually(true) { text(activity, R.id.bookingQuote).startsWith("£") }
        return BookingController.displayPrice!!.price
    }

    /**
     * Prices are compared as doubles within 0.02, so rounding passes: with a saloon at 20.00, an
     * estate shown as 23.01 still matches 1.15 times.
     */
    protected fun assertAbout(expected: BigDecimal, actual: BigDecimal) =
        assertEquals(expected.toDouble(), actual.toDouble(), 0.02)

    protected fun waitForChange(activity: Activity, old: BigDecimal): BigDecimal {
        // Returns only after the displayed price differs from old, then waits for a settled quote
        // as price() does.
        eventually(true) { BookingController.displayPrice?.price != old }
        return price(activity)
    }

    /**
     * Dismisses every DialogFragment in the activity's fragment manager, whatever it shows.
     */
    protected fun dismissDialogs(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }

    /** No to the question whether a payment method becomes the default. */
    private fun answerNo(activity: Activity) {
        // Expects exactly one DialogFragment before answering with the negative button.
        val dialogs = { (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>() }
        eventually(1) { dialogs().size }
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
    }

    /** From the booking screen: the payment methods, where [add], if given, adds one (from the add button's menu), then [name] chosen. */
    protected fun choosePayment(activity: Activity, name: String, add: (() -> Unit)? = null) {
        click(activity, R.id.bookingPayment)
        // A newly added method is answered No once after it is added, and again after it is chosen
        // below unless it is Cash.
        if (add != null) {
            click(activity, R.id.popUpFabButton)
            add()
            answerNo(activity)
        }
        val list = activity.findViewById<RecyclerView>(R.id.paymentRecyclerView)
        eventually(true) { list.children.any { it.findViewById<TextView>(R.id.paymentName).text == name } }
        // After waiting for a row with exactly this name, the click goes to the row's paymentCard
        // view rather than the row itself.
        list.children.first { it.findViewById<TextView>(R.id.paymentName).text == name }.findViewById<View>(R.id.paymentCard).performClick()
        AppHost.run(1000)
        if (name != "Cash") answerNo(activity) // Cash, a new user's default, is not asked about
        // Back leaves the payment list for the booking screen.
        activity.onBackPressed()
        eventually(BookingFragment::class.java) { screens(activity).last() }
    }

    /**
     * Fills the account id and password without advancing the app, then submits.
     */
    protected fun addAccount(activity: Activity, id: String, password: String) {
        click(activity, R.id.popUpFabAccount)
        type(activity, R.id.addAccountId, id, 0)
        type(activity, R.id.addAccountPassword, password, 0)
        click(activity, R.id.addAccountButton)
    }

    /**
     * The newest dialog Robolectric has seen, cast to AlertDialog; a dialog of any other type
     * fails the cast.
     */
    protected fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Collects EditTexts below the view depth first; a leaf that is neither an EditText nor a
     * ViewGroup adds nothing.
     */
    protected fun dialogFields(view: View = dialog().window!!.decorView): List<EditText> =
        if (view is EditText) listOf(view) else (view as? ViewGroup)?.children?.flatMap { dialogFields(it) }?.toList().orEmpty()

    /** The day [days] ahead picked in the date picker that [picker] opens (the flight's or the pickup's). */
    protected fun pickDay(activity: Activity, picker: Int, days: Int = 1): Calendar {
        click(activity, picker)
        // Calendar.add rolls over month ends, so 8 days from the 28th lands in the next month.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog).apply {
            // Selects the day, tells the picker's listener, then dismisses the dialog, in that
            // order.
            onDayOfMonthSelected(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            notifyOnDateListener()
            dismiss()
        }
        return day
    }

    protected fun pickItem(index: Int) {
        // Clicks the item at index in the latest AlertDialog's list, then runs the app for a
        // second so the next step can open.
        dialog().listView.performItemClick(null, index, 0)
        AppHost.run(1000)
    }

}

/** Its quote, the changes that requote it, and Book. */
@RunWith(RobolectricTestRunner::class)
class BookingTest : BookingCase() {
    @Test
    fun quoteChangesWithVehicleTypePromoCodeAndTimeThenBookPlacesTheBooking() {
        val activity = home()
        fix(51.52378, -0.15853)
        toTrafalgar(activity)
        assertEquals(bakerStreet, text(activity, R.id.bookingPickup))
        assertEquals("Trafalgar Square, London", text(activity, R.id.bookingDestination))
        assertEquals("Cash", text(activity, R.id.bookingPayment))
        // The saloon quote is the base that the later prices are measured against.
        val saloon = price(activity)

        // Choosing Estate is expected to raise the quote by 15%.
        activity.findViewById<RadioGroup>(R.id.bookingVehicles).children.first { (it as RadioButton).text == "Estate" }.performClick()
        val estate = waitForChange(activity, saloon)
        assertAbout(saloon * BigDecimal("1.15"), estate)

        // A valid promo code takes 10% off the estate price.
        type(activity, R.id.bookingPromo, "welcome10", 0)
        click(activity, R.id.bookingPromoApply)
        val promo = waitForChange(activity, estate)
        assertAbout(estate * BigDecimal("0.9"), promo)

        // An unknown code brings the price back to the undiscounted estate quote and shows exactly
        // one dialog with the invalid-code message.
        type(activity, R.id.bookingPromo, "NOSUCHCODE", 0)
        click(activity, R.id.bookingPromoApply)
        eventually(estate) { BookingController.displayPrice?.price }
        val dialog = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertEquals(activity.getString(R.string.booking_screen_promotions_invalid_message),
            dialog.dialog!!.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.dismiss()

        // A pickup tomorrow at 10:30 replaces ASAP and is expected to add 2.50 to the estate
        // quote.
        click(activity, R.id.bookingTime)
        eventually(SelectPickupDateFragment::class.java) { screens(activity).last() }
        pickDay(activity, R.id.pickupDateDay)
        activity.findViewById<TimePicker>(R.id.pickupDateTime).apply { hour = 10; minute = 30 }
        click(activity, R.id.pickupDateConfirm)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        assertAbout(estate + BigDecimal("2.50"), waitForChange(activity, estate))
        assertNotEquals(activity.getString(R.string.booking_asap), text(activity, R.id.bookingTime))

        // Booking opens its details screen. The server then holds one booking for the user,
        // Booked, not ASAP and with vehicleSpecification 2, and the controller holds no booking.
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
        // A Dublin pickup is expected to give an INVALID quote with the cx_error_code_39 text and
        // a disabled Book button.
        val activity = home()
        search(activity, R.id.currentLocationPickup, "Stephen", "St Stephen's Green, Dublin")
        toTrafalgar(activity)
        eventually(QuoteState.INVALID) { BookingController.quoteState }
        eventually(activity.getString(R.string.cx_error_code_39)) { text(activity, R.id.bookingQuote) }
        assertFalse(activity.findViewById<TextView>(R.id.bookingBook).isEnabled)
    }
}

@RunWith(RobolectricTestRunner::class)
class FollowAfterBookingTest : BookingCase() {
    @Test
    fun afterABookingWithAHandSetPickupAFixSetsThePickupAgain() {
        // The pickup is set by hand before booking. Back home after the booking, a fix must
        // replace it, unlike the fix in AddressSearchTest that leaves a hand-set pickup alone.
        val activity = home()
        search(activity, R.id.currentLocationPickup, "Euston", "King's Cross Station")
        toTrafalgar(activity)
        price(activity)
        click(activity, R.id.bookingBook)
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        click(activity, R.id.navigation_fab_start)
        eventually(CurrentLocationFragment::class.java) { screens(activity).last() }
        fix(51.52378, -0.15853)
        eventually(bakerStreet) { text(activity, R.id.currentLocationPickup) }
    }
}

/** A travel account's Book: the meeting point, then a programme, whose question is answered for the booking. */
@RunWith(RobolectricTestRunner::class)
class TravelAccountBookTest : BookingCase() {
    @Test
    fun bookAsksForTheMeetingPointThenTheProgrammeAndItsQuestion() {
        val activity = home()
        search(activity, R.id.currentLocationPickup, "Heathrow", "Heathrow Airport Terminal 5, Hounslow")
        // Any dialog opened by choosing the airport pickup is dismissed before the destination
        // search.
        dismissDialogs(activity)
        toTrafalgar(activity)
        // The travel account is added from the payment list's menu, then chosen.
        choosePayment(activity, "Acme Ltd") { addAccount(activity, "ACME01", "acme-travel") }

        click(activity, R.id.bookingBook)
        // The first list at Book is the meeting point, where the first item is picked; the
        // programme list that follows offers two items in the asserted order.
        pickItem(0)
        assertEquals(listOf("Client visits", "Airport transfers"), (0..1).map { dialog().listView.adapter.getItem(it).toString() })
        pickItem(0)
        // The first programme asks one question, hinted Project code. Its answer and programme id
        // 501 are stored on the booking, and the pickup address now starts with Arrivals hall.
        dialogFields().single().let {
            assertEquals("Project code", it.hint.toString())
            it.setText("P-42")
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        val booking = server.bookingStore.bookings(email).single()
        assertEquals(501, booking["travelProgramId"].asInt)
        assertEquals("P-42", booking["validationQuestions"].asJsonArray.single().asJsonObject["answer"].asString)
        assertTrue(booking["pickup"].asJsonObject["address"].asString.startsWith("Arrivals hall"))
    }
}

/** Northwind's quotes are hidden, and so is the price on its bookings' screen. */
@RunWith(RobolectricTestRunner::class)
class AccountQuoteHiddenTest : BookingCase() {
    @Test
    fun anAccountWhoseQuotesTheSettingsHideShowsNoPriceNorDoesItsBookingsScreen() {
        val activity = home()
        fix(51.52378, -0.15853)
        toTrafalgar(activity)
        // With this account the quote still settles GOOD, but the field shows the hidden text, and
        // the placed booking's details hide the price.
        choosePayment(activity, "Northwind Traders") { addAccount(activity, "NORTH7", "north-seven") }
        eventually(QuoteState.GOOD) { BookingController.quoteState }
        eventually(activity.getString(R.string.booking_quote_hidden)) { text(activity, R.id.bookingQuote) }
        click(activity, R.id.bookingBook)
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bookingDetailsPrice).visibility)
    }
}

/** A programme kept after a failed booking that is not offered for the new pickup day is told, and the others offered. */
@RunWith(RobolectricTestRunner::class)
class TravelProgramExpiredTest : BookingCase() {
    @Test
    fun aPickupAfterTheProgrammesLastDayTellsThatItExpiredAndOffersTheOthers() {
        val activity = home()
        // At Book, the first list's second item is picked and confirmed with the positive button.
        search(activity, R.id.currentLocationPickup, "Stephen", "St Stephen's Green, Dublin")
        toTrafalgar(activity)
        choosePayment(activity, "Acme Ltd") { addAccount(activity, "ACME01", "acme-travel") }
        click(activity, R.id.bookingBook)
        pickItem(1)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // No vendor serves Dublin: the booking fails and Back returns to the booking screen, the programme kept.
        eventually(View.VISIBLE) { activity.findViewById<View>(R.id.placeBookingBack)?.visibility }
        click(activity, R.id.placeBookingBack)
        eventually(BookingFragment::class.java) { screens(activity).last() }

        click(activity, R.id.bookingTime)
        // A pickup eight days ahead brings a dialog saying the kept programme expired, and the
        // chooser offers only the other programme.
        pickDay(activity, R.id.pickupDateDay, 8)
        click(activity, R.id.pickupDateConfirm)
        eventually(activity.getString(R.string.travel_program_expired_message)) {
            (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
                ?.dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }
        // The chooser is the showing AlertDialog that has a list.
        val chooser = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single { it.isShowing && it.listView != null }
        assertEquals(listOf("Client visits"), (0 until chooser.listView.adapter.count).map { chooser.listView.adapter.getItem(it).toString() })
        // The chooser closed with Back, Book asks for a programme again instead of booking with the expired one.
        dismissDialogs(activity)
        chooser.onBackPressed()
        click(activity, R.id.bookingBook)
        // Any showing list dialog other than the old chooser means Book asked for a programme
        // again.
        assertTrue(ShadowDialog.getShownDialogs().any { it != chooser && it.isShowing && (it as? AlertDialog)?.listView != null })
        // A programme picked for a booking that failed is dropped when the payment changes: back on the account, Book asks again.
        pickItem(0)
        dialogFields().single().setText("P-42")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        eventually(View.VISIBLE) { activity.findViewById<View>(R.id.placeBookingBack)?.visibility }
        click(activity, R.id.placeBookingBack)
        eventually(BookingFragment::class.java) { screens(activity).last() }
        // Switching to Cash and back to the account drops the programme picked for the failed
        // booking.
        choosePayment(activity, "Cash")
        choosePayment(activity, "Acme Ltd")
        // Only dialogs shown after this count are checked, so earlier choosers cannot satisfy the
        // assertion; Book must stay on the booking screen and open a new list dialog.
        val shown = ShadowDialog.getShownDialogs().size
        click(activity, R.id.bookingBook)
        assertEquals(BookingFragment::class.java, screens(activity).last())
        assertTrue(ShadowDialog.getShownDialogs().drop(shown).any { it.isShowing && (it as? AlertDialog)?.listView != null })
    }
}

/** The national vendor takes cards when booked: Book asks for the card's security code. */
@RunWith(RobolectricTestRunner::class)
class CardSecurityCodeTest : BookingCase() {
    @Test
    fun aCardBookingFromBirminghamAsksForTheSecurityCode() {
        val activity = home()
        search(activity, R.id.currentLocationPickup, "Birmingham", "Birmingham New Street Station, Birmingham")
        toTrafalgar(activity)
        // The card is added from the payment menu and then listed by its last four digits.
        choosePayment(activity, "Visa ending 4242") {
            click(activity, R.id.popUpFabCard)
            enterCard(activity, "4242424242424242")
        }
        price(activity)
        click(activity, R.id.bookingBook)
        // Book shows a dialog with the booking_cv2_title text and a single field, filled with a
        // three-digit code before confirming.
        assertTrue(activity.getString(R.string.booking_cv2_title) in AppHost.visibleTexts(dialog().window!!.decorView))
        dialogFields().single().setText("123")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        eventually(BookingDetailsFragment::class.java) { screens(activity).last() }
        // The stored booking must carry the cabExchangeVendorId asserted for this Birmingham card
        // booking.
        assertEquals("71460", server.bookingStore.bookings(email).single()["cabExchangeVendorId"].asString)
    }
}
