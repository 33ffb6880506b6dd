/*
 * Drives the side menu's payment methods screen against the server's wallet for a registered user.
 * WalletCase adds cards straight to account.wallet, opens the list through the menu, maps its row
 * views by the name shown and swipes a row with synthetic touch events. The tests choose a method
 * for a quoted booking, make a method the default, delete by swipe while a pay-at-end booking
 * holds one card, and add a business account by its password. Default state is read both from the
 * server's wallet and from each row's default marker.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingController.QuoteState
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.SelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.bookingStore

/** The side menu's payment methods screen against the stand-in server's wallet. */
abstract class WalletCase : SignInCase() {

    /** A card in the user's wallet on the server, as if added earlier. */
    protected fun addCard(id: Long, name: String) {
        // The id and name are put into the JSON text as they are, so a name containing a quote
        // would break parsing; each card expires 12/2099 and is not the default.
        account.wallet += JsonParser.parseString("""{"paymentMethodId": $id, "paymentType": "CREDIT_CARD", "paymentName": "$name",
            "paymentDescription": "Visa", "isDefault": false, "creditCardData": {"expiryMonth": 12, "expiryYear": 2099}}""").asJsonObject
    }

    /**
     * Goes through the side menu and asserts that the payment list screen is on top before
     * returning its RecyclerView.
     */
    protected fun openWallet(activity: Activity): RecyclerView {
        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_payment_methods)
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        return activity.findViewById(R.id.paymentRecyclerView)
    }

    /**
     * Keys each child row by its shown name; only rows present as child views are included, and
     * with duplicate names the last row wins.
     */
    protected fun rows(list: RecyclerView) = list.children.associateBy { it.findViewById<TextView>(R.id.paymentName).text.toString() }

    /**
     * single throws unless exactly one wallet entry has this name.
     */
    protected fun isDefaultOnServer(name: String) = account.wallet.single { it["paymentName"].asString == name }["isDefault"].asBoolean

    /**
     * Drags from x = 10 to the right over ten 16 ms moves through the row's middle; with a width
     * of 1000, the moves go to 110, 210 and so on up to 1010, and the release is at the last
     * point.
     */
    protected fun swipe(list: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) =
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16L, action, 10f + step * list.width / 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)
        AppHost.run(1500)
    }
}

@RunWith(RobolectricTestRunner::class)
class ChooseAndMakeDefaultTest : WalletCase() {
    @Test
    fun choosingAMethodRequotesTheBookingAndMakingItDefaultReachesTheServer() {
        // Registers the user and puts card 900 in the wallet before the booking is set up.
        val activity = start()
        register(activity)
        addCard(900, "Travel card")
        // The booking as its screen sets it up: the first vehicle type, then both ends.
        BookingController.resetVehicleSpecification()
        BookingController.destination = AppAddress(PopularAddress("King's Cross Station", LatLng(51.53088, -0.12330)))
        BookingController.setPickup(AppAddress(PopularAddress("10 Downing Street", LatLng(51.50340, -0.12767))))
        AppHost.run(1000)
        assertEquals(PaymentType.CASH, BookingController.paymentMethodType)
        assertEquals(QuoteState.GOOD, BookingController.quoteState)
        assertFalse(BookingController.isPayAtEnd)

        val list = openWallet(activity)
        // A new user's wallet shows Cash, which is marked as the default, next to the added card.
        assertEquals(setOf("Cash", "Travel card"), rows(list).keys)
        assertEquals(View.VISIBLE, rows(list).getValue("Cash").findViewById<View>(R.id.paymentDefault).visibility)
        // Choosing the card and then declining in the default dialog changes only the booking, not
        // the server's default.
        rows(list).getValue("Travel card").findViewById<View>(R.id.paymentCard).performClick()
        AppHost.run(1000)
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)

        // The booking now uses the card and was quoted again, and that quote makes it pay at end;
        // Cash stays the default on the server.
        assertEquals(PaymentType.CREDIT_CARD, BookingController.paymentMethodType)
        assertEquals(QuoteState.GOOD, BookingController.quoteState)
        // The vendor takes cards at the end of the journey: the new quote says so.
        assertTrue(BookingController.isPayAtEnd)
        assertTrue(isDefaultOnServer("Cash"))

        // Choosing the card again and accepting makes it the default on the server, and the marker
        // moves to its row.
        rows(list).getValue("Travel card").findViewById<View>(R.id.paymentCard).performClick()
        AppHost.run(1000)
        answerDefaultDialog(activity, DialogInterface.BUTTON_POSITIVE)
        assertTrue(isDefaultOnServer("Travel card"))
        assertFalse(isDefaultOnServer("Cash"))
        assertEquals(View.VISIBLE, rows(list).getValue("Travel card").findViewById<View>(R.id.paymentDefault).visibility)
        assertEquals(View.GONE, rows(list).getValue("Cash").findViewById<View>(R.id.paymentDefault).visibility)
    }
}

@RunWith(RobolectricTestRunner::class)
class DeleteBySwipeTest : WalletCase() {
    @Test
    fun swipingDeletesAMethodButNotOneThatAPayAtEndBookingUses() {
        // A pay-at-end booking that pays with card 900, stored before the user registers.
        server.bookingStore.bookings(email) += JsonParser.parseString("""{"bookingId": 41, "status": "Booked", "isAsap": true,
            "isHailToApp": false, "isPayAtEnd": true, "paymentMethod": {"paymentMethodId": 900, "paymentType": "CREDIT_CARD"}}""").asJsonObject
        register(start())
        addCard(900, "Travel card")
        addCard(901, "Spare card")
        // The cards are added after registering, and the rest of the test uses the activity
        // returned by restart.
        val activity = restart()
        val list = openWallet(activity)

        // Card 900 is in use by the booking, so the swipe is refused: the row stays and the
        // refusal title is shown.
        swipe(list, rows(list).getValue("Travel card"))
        assertEquals(setOf("Cash", "Travel card", "Spare card"), rows(list).keys)
        assertTrue(activity.getString(R.string.payment_delete_refused_title) in AppHost.visibleTexts(activity.window.decorView))

        // The unused card goes from both the list and the server's wallet, which keeps its order.
        swipe(list, rows(list).getValue("Spare card"))
        assertEquals(setOf("Cash", "Travel card"), rows(list).keys)
        assertEquals(listOf("Cash", "Travel card"), account.wallet.map { it["paymentName"].asString })
    }
}

@RunWith(RobolectricTestRunner::class)
class BusinessAccountTest : WalletCase() {
    @Test
    fun businessAccountIsAddedOnlyWithItsPassword() {
        val activity = start()
        register(activity)
        openWallet(activity)
        // The pop-up action button opens the add-account screen.
        click(activity, R.id.popUpFabButton)
        click(activity, R.id.popUpFabAccount)
        assertEquals(AddAccountFragment::class.java, screens(activity).last())

        activity.findViewById<EditText>(R.id.addAccountId).setText("ACME01")
        activity.findViewById<EditText>(R.id.addAccountPassword).setText("wrong")
        click(activity, R.id.addAccountButton)
        // A wrong password shows the error text, and the wallet keeps its one entry.
        assertEquals(activity.getString(R.string.add_account_error), activity.findViewById<TextView>(R.id.addAccountError).text.toString())
        assertEquals(1, account.wallet.size)

        activity.findViewById<EditText>(R.id.addAccountPassword).setText("acme-travel")
        click(activity, R.id.addAccountButton)
        // With the right password the account is added; the default dialog is declined and the
        // list screen returns showing the account's name.
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        assertEquals(setOf("Cash", "Acme Ltd"), rows(activity.findViewById(R.id.paymentRecyclerView)).keys)
    }
}
