/*
 * Adds a credit card or PayPal account as a wallet payment method by chaining asynchronous PayPal
 * requests whose results return on the event bus to the overloaded handle methods. For a card,
 * register starts SavePayPalCreditCard, and the flow either saves directly or asks the UI for
 * customer approval, after which checkCreditCard leads through check and confirm to the token
 * save. For an account, registerPayPalAccount requests approval links, then checkPayPalAccount
 * polls the status under a one-minute deadline before confirming and saving. Both paths finish in
 * walletController.newPaymentMethodSaved or post a failure event. Shared state is the OAuth token
 * with its expiry, a cached client metadata id and the poll deadline.
 */
package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.paypal.CheckPayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.CheckPayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.ConfirmPayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.ConfirmPayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.GetPayPalOAuthToken
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalAccountUsingToken
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.SavePayPayCreditCardUsingToken
import com.ralvirex.premiumapp3.feeddata.GetPayPalOAuthTokenResult
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.PayPalCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.getText
import java.io.Serializable
import java.util.Calendar
import lib.android.paypal.com.magnessdk.MagnesSDK
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A process-wide singleton, so the token, metadata id and deadline persist across flows until
 * overwritten or reset by the handlers below.
 */
object PayPalController : KoinComponent {
    private val walletController: WalletController by inject()
    private val settingsController: SettingsController by inject()
    /**
     * Written by checkPayPalAccount and read by the CheckPayPalAccount handler; while null, the
     * poll is treated as never timed out.
     */
    private var checkPayPalAccountTimeout: Calendar? = null
    private var paypalClientMetaDataId: String? = null

    init {
        // Without this registration none of the @Subscribe handlers receive responses; it runs on
        // first access to the object.
        Bus.registerSubscriber(this)
    }

    /**
     * Set by a successful GetPayPalOAuthToken response and cleared to null when one fails.
     */
    private var paypalToken: GetPayPalOAuthTokenResult.Token? = null

    fun getAuthorizationToken(): String {
        // Throws NullPointerException when no token was fetched or the last fetch failed, so
        // callers should check hasAuthorizationToken first.
        return paypalToken!!.accessToken
    }

    fun hasAuthorizationToken(): Boolean {
        // A missing token falls back to 0, so this is false until a token with an expiration in
        // the future exists.
        return (paypalToken?.getExpirationTime() ?: 0L) > System.currentTimeMillis()
    }

    fun sendGetAuthorizationToken(data: Serializable? = null) {
        // The data value travels with the request and comes back as response.data in the success
        // event, letting the caller resume what it was doing.
        GetPayPalOAuthToken.perform(data)
    }

    @Subscribe
    fun handle(response: GetPayPalOAuthToken) {
        if (response.isSuccess) {
            paypalToken = response.payload.content
            // Expiration is set before the success event so listeners that check
            // hasAuthorizationToken already see a valid token.
            paypalToken!!.setExpiration()
            EVENT_GET_PAYPAL_TOKEN_SUCCESS(response.data)
        } else {
            paypalToken = null
            EVENT_GET_PAYPAL_TOKEN_ERROR()
        }
    }

    fun getPaypalClientMetaDataId(): String? {
        if (paypalClientMetaDataId == null) {
            // Collected once and reused until cleared by the setter, log out or initialise.
            paypalClientMetaDataId = MagnesSDK.getInstance().collectAndSubmit(ApplicationInstance.context).paypalClientMetaDataId
        }
        return paypalClientMetaDataId
    }

    fun setPaypalClientMetaDataId(paypalClientMetaDataId: String?) {
        this.paypalClientMetaDataId = paypalClientMetaDataId
    }

    fun checkCreditCard(statusLink: PayPalLink, confirmLink: PayPalLink, expiry: String) {
        CheckPayPalCreditCard.perform(statusLink, confirmLink, expiry)
    }

    fun checkPayPalAccount(statusLink: PayPalLink) {
        // The deadline is one minute from now; each new call restarts it.
        val calendar = Calendar.getInstance().apply {
            add(Calendar.MINUTE, 1)
        }
        checkPayPalAccountTimeout = calendar
        CheckPayPalAccount.perform(statusLink)
    }

    fun getLoadingMessages(): List<CharSequence> {
        // Only the second message is formatted, using the profile's first name.
        return listOf(
                ApplicationInstance.context.getText(R.string.paypal_loading_message_1),
                getText(ApplicationInstance.context, R.string.paypal_loading_message_2, ProfileController.firstName),
                ApplicationInstance.context.getText(R.string.paypal_loading_message_3)
        )
    }

    fun getLoadingSubMessage(): String {
        return ApplicationInstance.context.getString(R.string.paypal_loading_sub_message)
    }

    //add paypal card

    fun register(name: String,
                         cardNumber: String,
                         cvv: String,
                         expiryDate: String,
                         addressLine1: String,
                         addressLine2: String,
                         adminArea1: String,
                         adminArea2: String,
                         postcode: String,
                         countryCode: String) {
        // expiryDate is read as MMYY without a separator; for example "0727" gives month "07" and
        // a year offset of 27. A short or non-numeric string throws here or in toInt.
        val month = expiryDate.substring(0, 2)
        // Rounds the current year down to its century, e.g. 2024 becomes 2000, so "0727" yields
        // expiry "2027-07".
        val year = Calendar.getInstance().get(Calendar.YEAR).let { it - (it % 100) }
        val yearOffset = expiryDate.substring(2).toInt()
        val expiry = (year + yearOffset).toString() + "-" + month
        val payPalCreditCardData = PayPalCreditCardData(name,
                cardNumber,
                expiry,
                cvv,
                addressLine1,
                addressLine2,
                adminArea1,
                adminArea2,
                postcode,
                countryCode)
        // Return and cancel URLs come from settings and are set after construction, before the
        // request is sent.
        payPalCreditCardData.applicationContext.returnUrl = settingsController.getPayPalReturnUrl()
        payPalCreditCardData.applicationContext.cancelUrl = settingsController.getPayPalCancelUrl()
        SavePayPalCreditCard.perform(payPalCreditCardData)
    }

    private fun saveCreditCardUsingToken(token: String, creditCardNumber: String, type: String, expiry: String) {
        SavePayPayCreditCardUsingToken.perform(token, creditCardNumber, type, expiry)
    }

    @Subscribe
    fun handle(response: SavePayPalCreditCard) {
        when {

            // CREATED means no customer action is needed, so the returned id is saved directly as
            // the token.
            response.isSuccess
                    && response.status == PayPalStatus.CREATED -> {

                saveCreditCardUsingToken(token = response.id, creditCardNumber = response.lastDigits, type = response.cardType, expiry = response.expiry)

            }

            // The links go to the UI, which opens approveLink and later calls checkCreditCard with
            // statusLink and confirmLink; any missing link throws on the !! operator.
            response.isSuccess
                    && response.status == PayPalStatus.CUSTOMER_ACTION_REQUIRED -> EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED(
                    approveLink = response.approveLink!!,
                    statusLink = response.statusLink!!,
                    confirmLink = response.confirmLink!!,
                    expiry = response.expiry
            )


            else -> EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
        }
    }

    @Subscribe
    fun handle(response: SavePayPayCreditCardUsingToken) {
        // States other than success, failure or timeout are ignored.
        when (response.state) {
            Tasks.State.SUCCESS -> {
                walletController.newPaymentMethodSaved(PaymentMethod(response.payload.content, PaymentMethod.PaymentType.CREDIT_CARD))
            }
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
            }
            else -> { }
        }
    }

    @Subscribe
    fun handle(response: CheckPayPalCreditCard) {
        if (response.isSuccess) {
            // A passed check continues to confirmation, carrying expiry through so the final save
            // receives it.
            ConfirmPayPalCreditCard.perform(response.confirmationLink, response.expiry)
        } else {
            EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
        }
    }

    @Subscribe
    fun handle(response: ConfirmPayPalCreditCard) {
        if (response.isSuccess) {
            // Same final save as the CREATED branch, now using the confirmed card's details.
            saveCreditCardUsingToken(token = response.id, creditCardNumber = response.lastDigits, type = response.cardType, expiry = response.expiry)
        } else {
            EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
        }
    }

    //add paypal account

    fun registerPayPalAccount() {
        SavePayPalAccount.perform()
    }

    @Subscribe
    fun handle(response: SavePayPalAccount) {
        if (response.isSuccess) {
            // Account registration always needs customer approval; statusLink is what the UI later
            // passes to checkPayPalAccount.
            EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED(response.approveLink!!, response.statusLink!!)
        } else {
            EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }

    @Subscribe
    fun handle(response: CheckPayPalAccount) {
        when {
            response.isSuccess
                    && response.status == PayPalStatus.APPROVED -> {
                // APPROVED re-polls selfLink until the status changes or the one-minute deadline
                // passes; a null deadline never fails this check.
                if (checkPayPalAccountTimeout?.before(Calendar.getInstance()) ?: false) {
                    //timed out
                    EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
                } else {
                    CheckPayPalAccount.perform(response.selfLink!!)
                }
            }
            response.isSuccess
                    && response.status == PayPalStatus.CREATED -> ConfirmPayPalAccount.perform(response.selfLink!!)

            else -> EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }

    @Subscribe
    fun handle(response: ConfirmPayPalAccount) {
        if (response.isSuccess) {
            // The confirmed account's id and email are what the final save request sends.
            SavePayPalAccountUsingToken.perform(response.id, response.email)
        } else {
            EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }

    @Subscribe
    fun handle(response: SavePayPalAccountUsingToken) {
        if (response.isSuccess) {
            // The added event is posted before the wallet is told about the new PayPal payment
            // method.
            EVENT_SAVE_PAYPAL_ACCOUNT_ADDED()
            walletController.newPaymentMethodSaved(PaymentMethod(response.paymentMethodId, PaymentMethod.PaymentType.PAYPAL))
        } else {
            EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
        }
    }




    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        // Clearing forces a fresh collectAndSubmit on the next getPaypalClientMetaDataId call.
        paypalClientMetaDataId = null
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        // Initialise resets the metadata id in the same way as log out.
        paypalClientMetaDataId = null
    }
}
