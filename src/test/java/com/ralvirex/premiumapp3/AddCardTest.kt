/*
 * Drives the add-card screen end to end under Robolectric, checking both the screens and the
 * server's card store and wallet. AddCardCase adds helpers that play the web view's part: one
 * submits the bank's form over HTTP, and one reports a failed page load. Each test registers, then
 * reaches the card either from the wallet or at the registration step, and enters a card. The 3-D
 * Secure tests fetch the challenge and submit one of its forms. They then tell the web view client
 * that the answering page has started, which is what the app acts on.
 */
package com.ralvirex.premiumapp3

import android.content.DialogInterface
import android.net.Uri
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.SelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.cardStore
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The add-card screen against the stand-in processor: its checks, 3-D Secure and the registration card step. */
abstract class AddCardCase : WalletCase() {

    /** The bank's page as the web view submits it: the form whose button reads [button], posted to its action; gives the address that answered (after redirects) and the answer. */
    protected fun submitBankForm(page: String, button: String = "Approve"): Pair<String, String> {
        // The page is cut at each </form>, and the first piece holding the button is taken; with
        // Approve and Decline forms, "Decline" picks the second. No such button throws.
        val form = page.split("</form>").first { ">$button</button>" in it }
        // The first action attribute in that piece; a form without one throws.
        val action = Regex("action=\"([^\"]+)\"").find(form)!!.groupValues[1]
        // Only name-then-value inputs with word-character names are sent. Values are URL-encoded
        // and names are not, so name="token" value="a b" gives token=a+b.
        val fields = Regex("name=\"(\\w+)\" value=\"([^\"]*)\"").findAll(form)
            .joinToString("&") { "${it.groupValues[1]}=${URLEncoder.encode(it.groupValues[2], "UTF-8")}" }
        // post runs before landed is read, so the pair holds this request's final address.
        return post(action, fields).let { landed to it }
    }

    /** The web view's page at [url] fails to load (no network), as the web view reports it. */
    protected fun pageFailed(webView: WebView, url: String) {
        // Calls the client in the order a web view does (started, error, finished), with a
        // main-frame POST request and a connect error.
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        client.onReceivedError(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "POST"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_CONNECT
            override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
        })
        client.onPageFinished(webView, url)
        AppHost.run(1500)
    }

    /** The address that answered the last [post]. */
    private var landed = ""

    /** What the web view does with a page: posts the form and reads the answer. */
    protected fun post(url: String, form: String): String = (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        // Needed for a request body; without it outputStream throws.
        doOutput = true
        outputStream.use { it.write(form.toByteArray()) }
        // The connection's url is read after the answer, when redirects have been followed. A 4xx
        // or 5xx answer makes inputStream throw, which fails the test.
        inputStream.reader().use { it.readText() }.also { landed = this.url.toString() }
    }
}

@RunWith(RobolectricTestRunner::class)
class AddCardTest : AddCardCase() {
    @Test
    fun cardFromThePaymentMethodsScreenLandsInTheWalletOnceItsNumberIsValid() {
        val activity = start()
        register(activity)
        val list = openWallet(activity)
        click(activity, R.id.popUpFabButton)
        click(activity, R.id.popUpFabCard)
        assertEquals(AddCardFragment::class.java, screens(activity).last())

        // An invalid number stops at the field: its error shows and no session reaches the card
        // store.
        enterCard(activity, "4242424242424241")
        assertEquals(activity.getString(R.string.add_card_number_invalid), field(activity, R.id.addCardNumber).error.toString())
        assertTrue(server.cardStore.sessionKeys.isEmpty())
        // A turn of the device saves and restores the screen's views: each field keeps its own text.
        val screen = (activity as FragmentActivity).supportFragmentManager.fragments.single { it is AddCardFragment }.requireView()
        SparseArray<Parcelable>().also { screen.saveHierarchyState(it); screen.restoreHierarchyState(it) }
        assertEquals("Ann Smith", field(activity, R.id.addCardName).text.toString())

        // The number is corrected in place and submitted; the other fields stay as entered.
        field(activity, R.id.addCardNumber).setText("4242424242424242")
        click(activity, R.id.addCardButton)
        // Declining the default dialog still completes the add.
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        assertEquals(setOf("Cash", "Visa ending 4242"), rows(list).keys)
        // The server stores the cardholder name as the new card's description.
        assertEquals("Ann Smith", account.wallet.last()["paymentDescription"].asString)
    }
}

@RunWith(RobolectricTestRunner::class)
class ThreeDSecureCardTest : AddCardCase() {
    @Test
    fun cardWithThreeDSecureReplacesAnExpiredCardOnceTheBankApproves() {
        val activity = start()
        register(activity)
        // The registered entry gives up the default to an expired card.
        account.wallet.single().addProperty("isDefault", false)
        account.wallet += JsonParser.parseString("""{"paymentMethodId": 900, "paymentType": "CREDIT_CARD", "paymentName": "Old card",
            "paymentDescription": "Visa", "isDefault": true, "creditCardData": {"expiryMonth": 1, "expiryYear": 2020}}""").asJsonObject
        val list = openWallet(activity)
        // Tapping the expired card opens the add-card screen instead of selecting it.
        rows(list).getValue("Old card").findViewById<View>(R.id.paymentCard).performClick()
        AppHost.run(1000)
        assertEquals(AddCardFragment::class.java, screens(activity).last())

        enterCard(activity, "4000000000003220")
        val webView = activity.findViewById<CustomPayWebView>(R.id.addCardWebView)
        assertEquals(View.VISIBLE, webView.visibility)
        // Nothing is saved while the bank's page is open.
        assertEquals(setOf("Cash", "Old card"), account.wallet.map { it["paymentName"].asString }.toSet())

        // The bank's page, as the web view loads and submits it, then comes to the page that the app watches.
        val challenge = server.cardStore.challenges.values.single()
        // The challenge body must never be written to the log.
        assertTrue(ShadowLog.getLogs().none { challenge.body in it.msg })
        // The challenge is loaded and its Approve form submitted; action is the address that
        // answered last.
        val (action, answer) = submitBankForm(post(challenge.url, challenge.body))
        assertTrue("Card verified" in answer)
        // Reporting the answered address as a page start is what the app reacts to.
        shadowOf(webView).webViewClient.onPageStarted(webView, action, null)
        AppHost.run(1500)

        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        assertEquals(setOf("Cash", "Visa ending 3220"), rows(list).keys)
        // The new card takes the default that the expired card held.
        assertTrue(isDefaultOnServer("Visa ending 3220"))
    }
}

@RunWith(RobolectricTestRunner::class)
class RegisterCardTest : AddCardCase() {
    @Test
    fun cardAddedAtRegistrationBecomesTheDefault() {
        val activity = start()
        // The card is entered at registration's card step instead of from the wallet.
        register(activity, atCardStep = { enterCard(activity, "4242424242424242") })
        assertTrue(isDefaultOnServer("Visa ending 4242"))
    }
}

@RunWith(RobolectricTestRunner::class)
class ReplaceTappedExpiredCardTest : AddCardCase() {
    @Test
    fun cardAddedFromAnExpiredCardThatIsNotTheDefaultReplacesItAndAsksAboutTheDefault() {
        val activity = start()
        register(activity)
        // This time the expired card is not the default.
        account.wallet += JsonParser.parseString("""{"paymentMethodId": 900, "paymentType": "CREDIT_CARD", "paymentName": "Old card",
            "paymentDescription": "Visa", "isDefault": false, "creditCardData": {"expiryMonth": 1, "expiryYear": 2020}}""").asJsonObject
        val list = openWallet(activity)
        rows(list).getValue("Old card").findViewById<View>(R.id.paymentCard).performClick()
        AppHost.run(1000)
        // Backing out ends the replacement: a card added from + afterwards leaves the expired card alone.
        activity.onBackPressed()
        AppHost.run(1000)
        click(activity, R.id.popUpFabButton)
        click(activity, R.id.popUpFabCard)
        enterCard(activity, "4242424242424242")
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        // Waits for the rows, since the list redraws after the save.
        eventually(setOf("Cash", "Old card", "Visa ending 4242")) { rows(list).keys }

        rows(list).getValue("Old card").findViewById<View>(R.id.paymentCard).performClick()
        AppHost.run(1000)
        // Now the replacement goes through: the expired card's row goes and the new card takes its
        // place.
        enterCard(activity, "4000056655665556")
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        eventually(SelectPaymentFragment::class.java) { screens(activity).last() }
        eventually(setOf("Cash", "Visa ending 4242", "Visa ending 5556")) { rows(list).keys }
        // Both dialogs were declined and the expired card was not the default, so cash keeps it.
        assertTrue(isDefaultOnServer("Cash"))
    }
}

@RunWith(RobolectricTestRunner::class)
class ThreeDSecureDeclinedTest : AddCardCase() {
    @Test
    fun cardThatTheBankDeclinesIsNotAddedAndTheScreenSaysSo() {
        val activity = start()
        register(activity)
        openWallet(activity)
        click(activity, R.id.popUpFabButton)
        click(activity, R.id.popUpFabCard)
        enterCard(activity, "4000000000003220")

        // The bank's page, answered with its Decline form.
        val challenge = server.cardStore.challenges.values.single()
        // The Decline form's answer still comes back, so the web view gets a page start just as on
        // approval.
        val (action, answer) = submitBankForm(post(challenge.url, challenge.body), "Decline")
        assertTrue("Card not verified" in answer)
        val webView = activity.findViewById<CustomPayWebView>(R.id.addCardWebView)
        shadowOf(webView).webViewClient.onPageStarted(webView, action, null)
        AppHost.run(1500)

        assertEquals(activity.getString(R.string.add_card_error), activity.findViewById<TextView>(R.id.addCardError).text.toString())
        // The server's wallet still holds a single entry.
        assertEquals(1, account.wallet.size)

        // A bank's page that fails to load fails the same way, at once.
        enterCard(activity, "4000000000003220")
        assertEquals(View.VISIBLE, webView.visibility)
        // The second challenge is the last one on record; its load fails instead of being
        // submitted.
        pageFailed(webView, server.cardStore.challenges.values.last().url)
        assertEquals(activity.getString(R.string.add_card_error), activity.findViewById<TextView>(R.id.addCardError).text.toString())
        // The failure also hides the bank's page.
        assertEquals(View.GONE, webView.visibility)
    }
}
