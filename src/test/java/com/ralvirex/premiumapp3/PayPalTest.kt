/*
 * Drives the card and PayPal-account flows through the app's own screens, with the server's
 * preferences naming PayPal as the card provider, then checks the wallet list and what the server
 * recorded. PayPalCase sets that preference before launch, registers a user, and adds helpers for
 * three steps: filling the billing address, approving a token by posting the approval page's form,
 * and turning down the make-default dialog. Each test follows the same order: start, open the
 * wallet, add, approve if the app sends the user to PayPal, decline the default, then compare the
 * list's row keys.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddPayPalAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.SelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.payPalStore
import server.payPalUrl
import java.net.URL

/** Cards and PayPal accounts added through the stand-in PayPal, with the operator's settings choosing PayPal for cards. */
abstract class PayPalCase : AddCardCase() {

    protected fun startWithPayPal(): Activity {
        // Written into the server's data before start(), so the launch, which loads from the
        // server, already sees PayPal as the card provider.
        server.data["preferences"].asJsonObject.addProperty("creditCardProvider", "PayPal")
        // register skips the card step by default, so the app is READY with no card yet before any
        // wallet step runs.
        return start().also { register(it) }
    }

    protected fun addPayPalCard(activity: Activity, number: String) {
        click(activity, R.id.popUpFabButton)
        click(activity, R.id.popUpFabCard)
        assertEquals(AddCardFragment::class.java, screens(activity).last())
        // With PayPal as provider the add-card screen shows billing address fields; the address
        // typed next goes with the card, and the first test checks its country code on the server.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.addCardBillingAddress).visibility)
        field(activity, R.id.addCardAddressLine1).setText("10 Downing Street")
        field(activity, R.id.addCardTown).setText("London")
        field(activity, R.id.addCardPostcode).setText("SW1A 2AA")
        enterCard(activity, number)
    }

    /** The user approves on PayPal's page: the approve form posted, and PayPal's answer once it sends the user back. */
    protected fun approveOnPayPal(pageUrl: String, extra: String = ""): String {
        // Fetches the page the app was sent to and takes the hidden token field's value from its
        // HTML; the !! fails the test at once if the page has no such field.
        val token = Regex("name=\"token\" value=\"([^\"]+)\"").find(URL(pageUrl).readText())!!.groupValues[1]
        // extra appends more form fields (the account test adds a URL-encoded e-mail); the token
        // is returned so the caller can send the app back with it.
        assertTrue("PayPal has your approval" in post("${server.payPalUrl}approve", "token=$token&action=approve$extra"))
        return token
    }

    protected fun declineToMakeDefault(activity: Activity) {
        // Waits for exactly one dialog fragment, because answerDefaultDialog uses single() and
        // fails on none or several.
        eventually(1) { (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().size }
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        // Waiting for the selection screen makes sure the add flow has finished before the caller
        // reads the list.
        eventually(SelectPaymentFragment::class.java) { screens(activity).last() }
    }

}

@RunWith(RobolectricTestRunner::class)
class PayPalCardTest : PayPalCase() {
    @Test
    fun cardThatPayPalTakesAtOnceIsListedAndSoIsOneThatTheUserApprovesOnPayPalsPage() {
        val activity = startWithPayPal()
        val list = openWallet(activity)
        addPayPalCard(activity, "4111111111111111")
        declineToMakeDefault(activity)
        assertEquals(setOf("Cash", "Visa ending 1111"), rows(list).keys)
        // Only one token exists on the PayPal side after the first card, which shows that this
        // number needs no approval page; its country code matches the UK town and postcode
        // entered.
        assertEquals("GB", server.payPalStore.tokens.values.single().card!!["billing_address"].asJsonObject["country_code"].asString)

        addPayPalCard(activity, "4000000000001091")
        val webView = activity.findViewById<WebView>(R.id.addCardWebView)
        // This number makes the app show its web view, so this card goes through the approval
        // page.
        eventually(View.VISIBLE) { webView.visibility }
        val token = approveOnPayPal(shadowOf(webView).lastLoadedUrl)
        // Robolectric's web view loads nothing itself, so the return to the app is simulated by
        // calling the client's onPageStarted with the app's return URL and the approved token.
        shadowOf(webView).webViewClient.onPageStarted(webView, "${server.url}PayPalReturn?token=$token", null)
        declineToMakeDefault(activity)
        assertEquals(setOf("Cash", "Visa ending 1111", "Visa ending 1091"), rows(list).keys)
    }
}

@RunWith(RobolectricTestRunner::class)
class PayPalAccountTest : PayPalCase() {
    @Test
    fun payPalAccountIsListedOnceTheUserApprovesItOnPayPalsPage() {
        val activity = startWithPayPal()
        val list = openWallet(activity)
        click(activity, R.id.popUpFabButton)
        click(activity, R.id.popUpFabPayPal)
        assertEquals(AddPayPalAccountFragment::class.java, screens(activity).last())
        click(activity, R.id.addPayPalButton)

        // PayPal's page opens in a custom tab; the app waits with its texts until the user comes back.
        eventually(true) { shadowOf(activity).peekNextStartedActivity() != null }
        val tab = shadowOf(activity).nextStartedActivity
        // While it waits, the screen shows the loading sub-message and a fixed instruction.
        assertEquals(activity.getString(R.string.paypal_loading_sub_message), activity.findViewById<TextView>(R.id.addPayPalSubMessage).text.toString())
        assertEquals("Approve the app in PayPal", activity.findViewById<TextView>(R.id.addPayPalMessage).text.toString())
        // The custom tab's Intent data is the approval page's URL; the extra field attaches the
        // account's e-mail, with %40 standing for @.
        approveOnPayPal(tab.data.toString(), "&email=ann.paypal%40example.com")
        // Pause then resume simulates coming back from the custom tab, and the app is expected to
        // pick up the approval at that point.
        app!!.pause().resume()
        declineToMakeDefault(activity)
        assertEquals(setOf("Cash", "PayPal"), rows(list).keys)
        // The new wallet entry is described by the e-mail sent with the approval, in decoded form.
        assertEquals("ann.paypal@example.com", account.wallet.last()["paymentDescription"].asString)
    }
}
