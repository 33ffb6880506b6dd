package com.ralvirex.premiumapp3

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import com.mypos.mobilepaymentssdk.StoreCardActivity
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.paymentmethod.SelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cards added through the providers other than Opayo, as the server's settings choose them. */
abstract class CardProviderCase : WalletCase() {
    protected fun openAddCard(provider: String, activity: () -> Activity): Activity {
        server.data["preferences"].asJsonObject.addProperty("creditCardProvider", provider)
        return activity().also {
            register(it)
            openWallet(it)
            click(it, R.id.popUpFabButton)
            click(it, R.id.popUpFabCard)
            assertEquals(AddCardFragment::class.java, screens(it).last())
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class MyPosCardTest : CardProviderCase() {
    /** The add button opens myPOS's screen; what the user does there comes back to the app as its result. */
    private fun myPos(activity: Activity, user: StoreCardActivity.() -> Unit) {
        click(activity, R.id.addCardButton)
        val started = shadowOf(activity).nextStartedActivityForResult
        val sdk = Robolectric.buildActivity(StoreCardActivity::class.java, started.intent).setup().get()
        sdk.user()
        shadowOf(activity).receiveResult(started.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        AppHost.run(1000)
    }

    @Test
    fun cancelledCardAddsNothingAndAStoredCardIsListed() {
        val activity = openAddCard("MyPos") { start() }
        myPos(activity) { onBackPressedDispatcher.onBackPressed() }
        assertEquals(activity.getString(R.string.my_pos_card_not_added), activity.findViewById<TextView>(R.id.addCardError).text.toString())
        assertEquals(1, account.wallet.size)

        myPos(activity) {
            number.setText("4242424242424242")
            expiry.setText("1230")
            cvc.setText("123")
            save.performClick()
        }
        answerDefaultDialog(activity, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(SelectPaymentFragment::class.java, screens(activity).last())
        assertEquals(setOf("Cash", "Visa ending 4242"), rows(activity.findViewById(R.id.paymentRecyclerView)).keys)
    }
}
