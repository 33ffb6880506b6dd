/*
 * Tests paying a booking's fare at the journey's end. The cases are a registered card with a tip,
 * a card added from the pay screen, 3-D Secure, a declined card, paying from the booking's own
 * screen, and PayPal. PayAtEndCase puts a pay-at-end booking with a 20.00 fare on the server as
 * Dispatched. It moves the booking to PaymentRequired and waits for the next poll. pay() fills the
 * tip and CV2 and presses Pay; defaultCard makes a server-side card the wallet's only default.
 * Each test reads the outcome from the screen and from the server's stored booking.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.payatend.PayAtEndFragment
import com.ralvirex.premiumapp3.viewmodels.PayAtEndViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.bookingStore
import server.VaultToken
import server.moveBooking
import server.payPalStore
import java.math.BigDecimal

/** A booking whose journey ends with payment due: the pay-at-end screen opens, takes a tip and pays. */
abstract class PayAtEndCase : AddCardCase() {
    /**
     * paymentDue adds one booking with this id, and booking's single() requires it to be the
     * user's only one.
     */
    private val bookingId = 601

    /**
     * A getter, so each read sees the server's current copy of the booking.
     */
    protected val booking get() = server.bookingStore.bookings(email).single()

    /**
     * The booking's journey ends on the server; the app's next poll of its events opens the pay-at-end screen, or, with
     * the booking's own screen open, that screen's Pay does.
     */
    protected fun paymentDue(activity: Activity, onItsScreen: Boolean = false) {
        // Added as Dispatched and only then moved to PaymentRequired, so the app sees a change of
        // status.
        server.bookingStore.bookings(email) += JsonObject().apply {
            addProperty("bookingId", bookingId)
            addProperty("status", "Dispatched")
            addProperty("isPayAtEnd", true)
            addProperty("fare", BigDecimal("20.00"))
        }
        // With onItsScreen, the booking's details are opened before the move, so that screen is
        // showing when payment becomes due.
        if (onItsScreen) {
            click(activity, R.id.navigation_fab_start)
            click(activity, R.id.drawer_bookings)
            eventually(1) { activity.findViewById<RecyclerView>(R.id.bookingListRecycler).childCount }
            activity.findViewById<RecyclerView>(R.id.bookingListRecycler).getChildAt(0).performClick()
        }
        server.moveBooking(email, bookingId, "PaymentRequired")
        // Thirty seconds on, the app's next poll sees PaymentRequired.
        later(30)
        // On the details screen, the action button opens the pay screen; otherwise the poll itself
        // must have opened it.
        if (onItsScreen) click(activity, R.id.bookingDetailsAction)
        assertEquals(PayAtEndFragment::class.java, screens(activity).last())
        // The fare reads 20.00, as set on the booking above.
        assertEquals("Fare: 20.00", activity.findViewById<TextView>(R.id.payAtEndFare).text.toString())
    }

    protected fun pay(activity: Activity, tip: String) {
        type(activity, R.id.payAtEndTip, tip)
        type(activity, R.id.payAtEndCv2, "123")
        click(activity, R.id.payAtEndButton)
        // Gives the payment a second and a half before the caller checks its outcome.
        AppHost.run(1500)
    }

    /** A card already in the wallet on the server, as the default. */
    protected fun defaultCard(name: String) {
        // Every existing entry is unset first, so the new card is the only default.
        account.wallet.forEach { it.addProperty("isDefault", false) }
        // cV2Length 3 matches the three-digit CV2 that pay() types.
        account.wallet += JsonParser.parseString("""{"paymentMethodId": 900, "paymentType": "CREDIT_CARD", "paymentName": "$name",
            "paymentDescription": "Visa", "isDefault": true, "cV2Length": 3, "creditCardData": {"expiryMonth": 12, "expiryYear": 2099}}""").asJsonObject
    }

}

@RunWith(RobolectricTestRunner::class)
class PayAtEndTest : PayAtEndCase() {
    @Test
    fun payingWithATipCompletesTheBooking() {
        val activity = start()
        // The card is entered at registration's card step, so it is in the wallet before payment
        // is due.
        register(activity, atCardStep = { enterCard(activity, "4242424242424242") })
        paymentDue(activity)
        assertEquals("Visa ending 4242", activity.findViewById<TextView>(R.id.payAtEndMethod).text.toString())

        pay(activity, "2.50")
        // After paying, only the current-location screen remains.
        assertEquals(listOf(CurrentLocationFragment::class.java), screens(activity))
        // The 20.00 fare plus the 2.50 tip gives 22.50.
        assertEquals(BigDecimal("22.50"), booking["paid"].asBigDecimal)
        assertEquals("Completed", booking["status"].asString)
    }

}

@RunWith(RobolectricTestRunner::class)
class PayAtEndAddedCardTest : PayAtEndCase() {
    @Test
    fun cardAddedOnThePayAtEndScreenStaysChosenWhenNotMadeDefault() {
        val activity = start()
        register(activity)
        defaultCard("Travel card")
        paymentDue(activity)
        click(activity, R.id.payAtEndMethod)
        click(activity, R.id.popUpFabButton)
        click(activity, R.id.popUpFabCard)
        enterCard(activity, "4242424242424242")
        // The new card is declined as default, yet it must still be the one chosen on the pay
        // screen.
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        eventually(PayAtEndFragment::class.java) { screens(activity).last() }
        AppHost.run(1500)
        assertEquals("Visa ending 4242", activity.findViewById<TextView>(R.id.payAtEndMethod).text.toString())

        // The default card can be chosen back.
        click(activity, R.id.payAtEndMethod)
        // Tapping the default card's row returns to the pay screen with that card chosen.
        rows(activity.findViewById(R.id.paymentRecyclerView)).getValue("Travel card").findViewById<View>(R.id.paymentCard).performClick()
        eventually(PayAtEndFragment::class.java) { screens(activity).last() }
        eventually("Travel card") { activity.findViewById<TextView>(R.id.payAtEndMethod).text.toString() }
    }
}

@RunWith(RobolectricTestRunner::class)
class PayAtEndThreeDSecureTest : PayAtEndCase() {
    @Test
    fun threeDSecurePaymentCompletesOnceTheBankApproves() {
        val activity = start()
        register(activity)
        defaultCard("Visa ending 3220")
        paymentDue(activity)
        // With an empty tip, the amount due is the fare alone.
        pay(activity, "")
        val webView = activity.findViewById<CustomPayWebView>(R.id.payAtEndWebView)
        assertEquals(View.VISIBLE, webView.visibility)
        assertFalse(activity.findViewById<View>(R.id.loadingAnimation).isShown)
        // Nothing is paid while the bank's page is pending.
        assertFalse(booking.has("paid"))

        // The bank's page, as the web view loads and submits it, then comes to the page that the app watches.
        val fragment = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(PayAtEndFragment.FRAGMENT_TAG)!!
        // Using the fragment as owner returns the view model instance the fragment holds, so its
        // pending 3-D Secure URL and body can be read.
        val viewModel = ViewModelProvider(fragment)[PayAtEndViewModel::class.java]
        fun answer(button: String): String {
            // The pending bank page's URL and post body, as the view model last published them.
            val (url, body) = viewModel.threeDSecureLiveData.value!!
            val (action, answer) = submitBankForm(post(url, body), button)
            shadowOf(webView).webViewClient.onPageStarted(webView, action, null)
            AppHost.run(1500)
            return answer
        }
        // A refusal is told at once, and Pay can be tried again.
        assertTrue("Payment not verified" in answer("Decline"))
        assertEquals("The card was declined", activity.findViewById<TextView>(R.id.payAtEndError).text.toString())
        pay(activity, "")
        // The new bank's page, loaded and left over a minute, stays: the first attempt's timer no longer acts.
        shadowOf(webView).webViewClient.onPageFinished(webView, viewModel.threeDSecureLiveData.value!!.let { (url) -> url })
        later(61)
        assertEquals(View.VISIBLE, webView.visibility)
        assertTrue("Payment verified" in answer("Approve"))

        assertEquals(listOf(CurrentLocationFragment::class.java), screens(activity))
        // The booking is paid 20.00, the fare with no tip.
        assertEquals(BigDecimal("20.00"), booking["paid"].asBigDecimal)
    }

}

@RunWith(RobolectricTestRunner::class)
class PayAtEndDeclinedTest : PayAtEndCase() {
    @Test
    fun declinedCardShowsTheFailureAndTheBookingStaysUnpaid() {
        val activity = start()
        register(activity)
        // The test expects this card to be declined: the pay screen stays with its error, Pay is
        // enabled again, and the booking remains PaymentRequired with no paid field.
        defaultCard("Visa ending 0002")
        paymentDue(activity)
        pay(activity, "1")

        assertEquals(PayAtEndFragment::class.java, screens(activity).last())
        assertEquals("The card was declined", activity.findViewById<TextView>(R.id.payAtEndError).text.toString())
        assertTrue(activity.findViewById<View>(R.id.payAtEndButton).isEnabled)
        assertFalse(activity.findViewById<View>(R.id.loadingAnimation).isShown)
        assertEquals("PaymentRequired", booking["status"].asString)
        assertFalse(booking.has("paid"))
    }
}

@RunWith(RobolectricTestRunner::class)
class PayAtEndFromBookingScreenTest : PayAtEndCase() {
    @Test
    fun theBookingsScreenOpenAtTheJourneysEndOffersPay() {
        val activity = start()
        register(activity)
        // All the checks are inside paymentDue, on its booking-screen path.
        paymentDue(activity, onItsScreen = true)
    }
}

@RunWith(RobolectricTestRunner::class)
class PayAtEndPayPalTest : PayAtEndCase() {
    @Test
    fun payPalAccountPaysFareAndTipOncePayPalCapturesTheOrder() {
        val activity = start()
        register(activity)
        // Same as defaultCard, but the new default is a PayPal account.
        account.wallet.forEach { it.addProperty("isDefault", false) }
        account.wallet += JsonParser.parseString("""{"paymentMethodId": 900, "paymentType": "PAYPAL", "paymentName": "PayPal",
            "paymentDescription": "ann@example.com", "isDefault": true}""").asJsonObject
        // Method 900 is linked to vault token VT-1, which the PayPal side holds in state CREATED.
        server.payPalStore.tokens["VT-1"] = VaultToken("VT-1", null, "", "", "CREATED")
        server.payPalStore.methodTokens[900] = "VT-1"
        paymentDue(activity)
        assertEquals("PayPal", activity.findViewById<TextView>(R.id.payAtEndMethod).text.toString())

        pay(activity, "3")
        eventually(listOf(CurrentLocationFragment::class.java)) { screens(activity) }
        // The 20.00 fare plus the 3 tip gives 23.00, and the single PayPal order ends COMPLETED.
        assertEquals(BigDecimal("23.00"), booking["paid"].asBigDecimal)
        assertEquals("COMPLETED", server.payPalStore.orders.values.single().status)
    }
}
