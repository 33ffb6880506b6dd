/*
 * Tests adding a card through the myPOS and Stripe providers, which the server's preferences
 * select, and checks the wallet's payment list afterwards. Both tests start from CardProviderCase.
 * It registers a user, changes the server's creditCardProvider setting and restarts the app. The
 * myPOS test runs the SDK's own activity under Robolectric and hands its result back to the app's
 * activity. The Stripe test fills Stripe's card fields, then reuses PayAtEndCase's helpers to pay
 * a fare with the new card.
 */
package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import com.mypos.mobilepaymentssdk.StoreCardActivity
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddStripeCardFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.SelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import server.stripeUrl

/** Cards added through the providers other than Opayo, as the server's settings choose them. */
abstract class CardProviderCase : PayAtEndCase() {
    /** A new user's wallet, once the operator has chosen [provider] for cards. */
    protected fun openAddCard(provider: String): Activity {
        // Set before the app starts; the Stripe test relies on this pointing at the test server's
        // Stripe address.
        System.setProperty("stripe.url", server.stripeUrl)
        register(start())
        // The provider is changed on the server's stored preferences only after registering, and
        // restart() follows so a fresh start takes up the new setting.
        server.data["preferences"].asJsonObject.addProperty("creditCardProvider", provider)
        return restart().also {
            openWallet(it)
            click(it, R.id.popUpFabButton)
            click(it, R.id.popUpFabCard)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class MyPosCardTest : CardProviderCase() {
    /** The add button opens myPOS's screen; what the user does there comes back to the app as its result. */
    private fun myPos(activity: Activity, user: StoreCardActivity.() -> Unit) {
        click(activity, R.id.addCardButton)
        // The add button's launch is captured rather than run; its intent both builds the SDK's
        // activity and later routes the result back.
        val started = shadowOf(activity).nextStartedActivityForResult
        val sdk = Robolectric.buildActivity(StoreCardActivity::class.java, started.intent).setup().get()
        sdk.user()
        // receiveResult delivers the SDK activity's result code and intent to the app's activity
        // as if it had returned, then the app is given a second to act on it.
        shadowOf(activity).receiveResult(started.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        AppHost.run(1000)
    }

    @Test
    fun cancelledCardAddsNothingAndAStoredCardIsListed() {
        val activity = openAddCard("MyPos")
        assertEquals(AddCardFragment::class.java, screens(activity).last())
        // Backing out of the SDK screen without saving is the cancelled case: an error text
        // appears and the wallet keeps the one entry it had.
        myPos(activity) { onBackPressedDispatcher.onBackPressed() }
        assertEquals(activity.getString(R.string.my_pos_card_not_added), activity.findViewById<TextView>(R.id.addCardError).text.toString())
        assertEquals(1, account.wallet.size)

        myPos(activity) {
            number.setText("4242424242424242")
            expiry.setText("1230")
            cvc.setText("123")
            save.performClick()
        }
        // Declining the default-card prompt still lists the new card beside Cash on the payment
        // list.
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        assertEquals(setOf("Cash", "Visa ending 4242"), rows(activity.findViewById(R.id.paymentRecyclerView)).keys)
    }
}

@RunWith(RobolectricTestRunner::class)
class StripeCardTest : CardProviderCase() {
    @Test
    fun cardThatStripeMadeIsListedAndPaysAtTheEnd() {
        val activity = openAddCard("Stripe")
        // With Stripe, the add-card screen opens AddStripeCardFragment on top of itself, so the
        // last two screens are checked.
        assertEquals(listOf(AddCardFragment::class.java, AddStripeCardFragment::class.java), screens(activity).takeLast(2))
        activity.findViewById<EditText>(com.stripe.android.R.id.et_card_number).setText("4242424242424242")
        activity.findViewById<EditText>(com.stripe.android.R.id.et_expiry).setText("1230")
        activity.findViewById<EditText>(com.stripe.android.R.id.et_cvc).setText("123")
        click(activity, R.id.stripeCardAdd)
        // Here the default prompt is accepted, unlike the myPOS test, which declines it.
        answerDefaultDialog(activity, DialogInterface.BUTTON_POSITIVE)
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        assertEquals(setOf("Cash", "Visa ending 4242"), rows(activity.findViewById(R.id.paymentRecyclerView)).keys)

        // Pay at the end with it: Stripe takes the charge once the app confirms its payment intent.
        paymentDue(activity)
        assertEquals("Visa ending 4242", activity.findViewById<TextView>(R.id.payAtEndMethod).text.toString())
        pay(activity, "2.50")
        // The 20.00 fare set by paymentDue plus the 2.50 tip gives 22.50.
        assertEquals(BigDecimal("22.50"), booking["paid"].asBigDecimal)
        assertEquals("Completed", booking["status"].asString)
    }
}
