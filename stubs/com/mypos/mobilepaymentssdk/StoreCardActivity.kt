/*
 * Stand-in for the myPOS SDK's store-card screen (see MyPos.kt), whose service can't be had here: the user enters
 * the card; a valid one (Luhn, expiry not passed, 3-4 digit code) is "verified" with the verification amount and
 * answered as STATUS_SUCCESS with a stored card whose token is made from the card and the amount. Back answers
 * STATUS_USER_CANCEL.
 */
package com.mypos.mobilepaymentssdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import java.util.Calendar
import java.util.UUID

class StoreCardActivity : ComponentActivity() {

    lateinit var number: EditText
    lateinit var expiry: EditText
    lateinit var cvc: EditText
    lateinit var save: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fun field(hint: String) = EditText(this).apply {
            this.hint = hint
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        number = field("Card number")
        expiry = field("MMYY")
        cvc = field("CVC")
        save = Button(this).apply { text = "Save card" }
        save.setOnClickListener { store() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(number, expiry, cvc, save).forEach { addView(it) }
        })
        onBackPressedDispatcher.addCallback(this) { answer(Intent().putExtra(MyPos.INTENT_EXTRA_STATUS, MyPos.STATUS_USER_CANCEL)) }
    }

    private fun store() {
        val digits = number.text.toString()
        val date = expiry.text.toString()
        val luhn = digits.reversed().mapIndexed { i, c -> ((c - '0') * (i % 2 + 1)).let { if (it > 9) it - 9 else it } }.sum() % 10 == 0
        val now = Calendar.getInstance()
        when {
            !digits.matches(Regex("[0-9]{12,19}")) || !luhn -> number.error = "Invalid card number"
            !date.matches(Regex("(0[1-9]|1[0-2])[0-9]{2}")) ||
                (2000 + date.substring(2).toInt()) * 12 + date.substring(0, 2).toInt() < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 ->
                expiry.error = "Invalid expiry date"
            !cvc.text.matches(Regex("[0-9]{3,4}")) -> cvc.error = "Invalid CVC"
            else -> {
                val amount = intent.getDoubleExtra(MyPos.INTENT_EXTRA_VERIFICATION_AMOUNT, 0.0)
                // The token is a name-based UUID of the number, expiry and amount, so the same
                // three always give the same token, whereas the myPOS SDK gets its token from its
                // service.
                val token = UUID.nameUUIDFromBytes("$digits/$date/$amount".toByteArray()).toString()
                val type = if (digits.startsWith("4")) "Visa" else if (digits[0] in "25") "MasterCard" else "Card"
                val card = StoredCardModel(token, "**** " + digits.takeLast(4), type, date.substring(0, 2) + "/" + date.substring(2))
                answer(Intent().putExtra(MyPos.INTENT_EXTRA_STATUS, MyPos.STATUS_SUCCESS).putExtra(MyPos.INTENT_EXTRA_STORED_CARD, card))
            }
        }
    }

    private fun answer(data: Intent) {
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
