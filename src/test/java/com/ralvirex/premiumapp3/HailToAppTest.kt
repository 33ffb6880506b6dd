/*
 * Tests paying for a street-hailed taxi from the app. A new user with location access enters a
 * call sign and picks a wallet method. They then get either a no-offer message or a payment
 * summary whose Pay now charges the offer on the server. HailToAppCase holds the shared steps:
 * standing() grants fine location, registers and simulates a GPS fix. searchOffer drives the side
 * menu, the call-sign dialog and the method list, and summaryText reads fields of the summary
 * fragment by tag. The 3-D Secure test adds a bank page in a web view, checking a timeout, a load
 * failure, a refusal and an approval in turn.
 */
package com.ralvirex.premiumapp3

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.ralvirex.premiumapp3.ui.fragments.hailtoapp.PaymentSummaryFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.SelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Paying a taxi hailed in the street: its call sign from the side menu, the method, the offer and Pay now. */
abstract class HailToAppCase : AddCardCase() {

    /** A new user, standing where the location gives. */
    protected fun standing(): Activity {
        // Granted before the activity starts, so location is allowed from the app's first screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = start()
        register(activity)
        // The fix is simulated after registering and stamped with the current time.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
                it.latitude = 51.50340
                it.longitude = -0.12767
                it.time = System.currentTimeMillis()
            })
        AppHost.run(1000)
        return activity
    }

    /**
     * Searches the view tree depth-first for the first EditText, giving null if there is none.
     */
    private fun editText(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { editText(it) }

    /** From the side menu to the offer search, paying with the wallet's method named [method]. */
    protected fun searchOffer(activity: Activity, callSign: String, method: String) {
        click(activity, R.id.navigation_fab_start)
        click(activity, R.id.drawer_hail_to_app)
        // The call-sign prompt is the latest dialog shown; the cast fails the test if it is not an
        // AndroidX AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText(callSign)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        val select = activity.findViewById<View>(R.id.hailToAppSelectButton)
        // Select is shown but disabled until a method is picked.
        assertTrue(select.isShown && !select.isEnabled)
        // rows maps each row by its label; getValue throws if [method] is not listed.
        rows(activity.findViewById(R.id.paymentRecyclerView)).getValue(method).findViewById<View>(R.id.paymentCard).performClick()
        AppHost.run(500)
        assertTrue(select.isEnabled)
        click(activity, R.id.hailToAppSelectButton)
        AppHost.run(1000)
    }

    /**
     * Found by tag while other screens are stacked; !! fails the test if the summary fragment
     * isn't added.
     */
    protected fun summaryText(activity: Activity, id: Int) =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(PaymentSummaryFragment.FRAGMENT_TAG)!!.requireView().findViewById<TextView>(id).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class HailToAppTest : HailToAppCase() {
    @Test
    fun unknownCallSignShowsTheNoOfferMessageAndAKnownTaxisOfferIsPaidFromItsSummary() {
        val activity = standing()
        addCard(900, "Visa ending 4242")
        // X999 gets no offer, so the app stays on the payment list with its message and Select
        // enabled; Back then clears it so the next search starts from the drawer.
        searchOffer(activity, "X999", "Cash")
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        assertTrue(activity.getString(R.string.hail_to_app_no_offer_message) in AppHost.visibleTexts(activity.findViewById(R.id.toast)))
        assertTrue(activity.findViewById<View>(R.id.hailToAppSelectButton).isEnabled)
        activity.onBackPressed()
        AppHost.run(1000)

        // The lower-case t101 still finds the offer, while the 3-D Secure test uses T101.
        searchOffer(activity, "t101", "Visa ending 4242")
        eventually(PaymentSummaryFragment::class.java) { screens(activity).last() }
        assertEquals("Visa ending 4242", summaryText(activity, R.id.paymentName))
        assertEquals("£21.70", summaryText(activity, R.id.preAuthAmount))

        click(activity, R.id.payButton)
        // single() requires exactly one offer on the server at this point.
        val charge = server.offers.values.single()["charge"].asJsonObject
        eventually("Paid") { charge["status"].asString }
        // The charge is made on the card added with id 900.
        assertEquals(900L, charge["paymentMethodId"].asLong)
        eventually(false) { PaymentSummaryFragment::class.java in screens(activity) }
    }
}

@RunWith(RobolectricTestRunner::class)
class HailToAppThreeDSecureTest : HailToAppCase() {
    @Test
    fun threeDSecureConfirmCompletesAfterTheBanksPageReturns() {
        val activity = standing()
        addCard(901, "Visa ending 3220")
        searchOffer(activity, "T101", "Visa ending 3220")
        eventually(PaymentSummaryFragment::class.java) { screens(activity).last() }
        val offer = server.offers.values.single()
        val webView = activity.findViewById<WebView>(R.id.threeDSecurePage)
        // The bank page's address on the test server, used both for the web view's page events and
        // for the form post.
        val bank = "http://localhost:${server.port}/hailtoapp/3ds"
        // Waits for a charge object different by identity from the one before, so a charge left
        // from an earlier attempt is not taken for the new one.
        fun payNow() {
            val before = offer["charge"]
            click(activity, R.id.payButton)
            eventually("Waiting3DS") { offer["charge"]?.takeIf { it !== before }?.asJsonObject?.get("status")?.asString }
        }
        // A bank's page that never loads times out, and Pay now starts again; so does one that fails to load.
        payNow()
        // The wait runs past the minute while the page never loads.
        later(61)
        assertTrue(activity.findViewById<View>(R.id.payButton).isShown)
        payNow()
        // On the second try the page fails to load; after the same wait, Pay now is back and the
        // web view hidden.
        pageFailed(webView, bank)
        later(61)
        assertTrue(activity.findViewById<View>(R.id.payButton).isShown && !webView.isShown)
        // Pay now, then the bank's page, as the web view loads (left to the user past the minute), posts and submits it,
        // then the page that the return page leads to.
        fun answer(button: String): String {
            payNow()
            // Started and finished events tell the app the page has loaded, so the 61-second wait
            // that follows must leave it shown.
            shadowOf(webView).webViewClient.onPageStarted(webView, bank, null)
            shadowOf(webView).webViewClient.onPageFinished(webView, bank)
            later(61)
            assertTrue(webView.isShown)
            // The bank form is posted with the offer id and the charge's transId, then submitted
            // with [button], giving back its action URL and the answer text.
            val (action, answer) = submitBankForm(post(bank, "offerId=${offer["offerId"].asLong}&transId=${offer["charge"].asJsonObject["transId"].asString}"), button)
            // Starting the action URL in the web view is what shows the app the page that the
            // bank's form leads to.
            shadowOf(webView).webViewClient.onPageStarted(webView, action, null)
            AppHost.run(1000)
            return answer
        }
        // A refusal is told, and Pay now can be tried again.
        assertTrue("Payment not approved" in answer("Decline"))
        assertTrue(activity.getString(R.string.hail_to_app_refused_title) in AppHost.visibleTexts(activity.findViewById(R.id.toast)))
        assertTrue(activity.findViewById<View>(R.id.payButton).isShown)
        assertTrue("Payment approved" in answer("Approve"))

        // After approval, the offer's charge reads Paid and the summary screen leaves the stack.
        assertEquals("Paid", offer["charge"].asJsonObject["status"].asString)
        eventually(false) { PaymentSummaryFragment::class.java in screens(activity) }
    }
}
