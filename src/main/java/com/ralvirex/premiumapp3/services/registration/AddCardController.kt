package com.ralvirex.premiumapp3.services.registration

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_3DS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.services.wallets.OpayoController
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.viewmodels.post
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.Serializable
import java.util.Calendar

/**
 * The add-card screen's work: checks the fields, hands the card to the provider that the settings choose, runs
 * 3-D Secure where the card's bank asks for it, and ends the screen as its use case says once the card is in the
 * wallet. It is on the bus from its screen's onCreate to its onDestroy.
 */
class AddCardController(private val useCase: UseCase) : DefaultLifecycleObserver, KoinComponent, CustomPayWebView.Listener {

    enum class Field { NAME, NUMBER, EXPIRY, CV2 }

    /** The card's billing address, which PayPal takes with the card. */
    class BillingAddress(val line1: String, val line2: String, val town: String, val county: String, val postcode: String, val countryCode: String) : Serializable

    /** A card for PayPal, kept with the request for PayPal's access token until the token comes. */
    private class PayPalCard(val name: String, val number: String, val cv2: String, val expiry: String, val address: BillingAddress) : Serializable

    private val presentationController by inject<PresentationController>()
    private val settingsController by inject<SettingsController>()
    private val walletController by inject<WalletController>()

    /** A field that is not valid, with its message. */
    val fieldErrorLiveData = MutableLiveData<Pair<Field, Int>>()
    val errorLiveData = MutableLiveData<String?>()
    val savingLiveData = MutableLiveData<Boolean>()

    /** The 3-D Secure page to post to and the body to post (url, body); null while none is shown. */
    val threeDSecureLiveData = MutableLiveData<Pair<String, String>?>()

    /** PayPal's page where the user approves the card; null while none is shown. */
    val payPalApprovalLiveData = MutableLiveData<String?>()

    private var payPalApproval: EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED? = null

    private var cardId = 0L

    val canSkip: Boolean
        get() = useCase == UseCase.RegisterCard

    val isPayPal: Boolean
        get() = settingsController.creditCardProvider == CreditCardProvider.PayPal

    val countryIds: List<String>
        get() = settingsController.countryIds

    override fun onCreate(owner: LifecycleOwner) = Bus.registerSubscriber(this)

    override fun onDestroy(owner: LifecycleOwner) = Bus.unregisterSubscriber(this)

    /** [expiry] is MMYY; [height] and [width] are the page's size, for 3-D Secure. */
    fun addCard(name: String, number: String, expiry: String, cv2: String, height: Int, width: Int, address: BillingAddress) {
        val error = when {
            name.isBlank() -> Field.NAME to R.string.add_card_name_missing
            !isValidNumber(number) -> Field.NUMBER to R.string.add_card_number_invalid
            !isValidExpiry(expiry) -> Field.EXPIRY to R.string.add_card_expiry_invalid
            !cv2.matches(Regex("[0-9]{3,4}")) -> Field.CV2 to R.string.add_card_cv2_invalid
            else -> null
        }
        if (error != null) {
            fieldErrorLiveData.post(error)
            return
        }
        errorLiveData.post(null)
        when (val provider = settingsController.creditCardProvider) {
            CreditCardProvider.Opayo -> {
                savingLiveData.post(true)
                OpayoController.register(FullOpayoCreditCardData(name.trim(), number, expiry, cv2), height, width)
            }
            CreditCardProvider.PayPal -> {
                savingLiveData.post(true)
                val card = PayPalCard(name.trim(), number, cv2, expiry, address)
                if (PayPalController.hasAuthorizationToken()) registerPayPal(card) else PayPalController.sendGetAuthorizationToken(card)
            }
            else -> CrashlyticsController.log("AddCard", "$provider: not there yet")
        }
    }

    /** Registration goes on without a card. */
    fun skip() = presentationController.showSetProfileImage()

    private fun finish() {
        if (useCase == UseCase.RegisterCard) presentationController.showSetProfileImage() else presentationController.popBackStack()
    }

    private fun registerPayPal(card: PayPalCard) = with(card.address) {
        PayPalController.register(card.name, card.number, card.cv2, card.expiry, line1, line2, county, town, postcode, countryCode)
    }

    /** A page of PayPal's approval: PayPal's return page goes on to check the card, its cancel page ends it. */
    fun onPayPalPage(url: String) {
        val approval = payPalApproval ?: return
        when {
            url.startsWith(settingsController.getPayPalReturnUrl()) -> {
                payPalApproval = null
                payPalApprovalLiveData.post(null)
                PayPalController.checkCreditCard(approval.statusLink, approval.confirmLink, approval.expiry)
            }
            url.startsWith(settingsController.getPayPalCancelUrl()) -> failed(null)
        }
    }

    private fun failed(details: String?) {
        payPalApproval = null
        payPalApprovalLiveData.post(null)
        threeDSecureLiveData.post(null)
        savingLiveData.post(false)
        errorLiveData.post(details ?: ApplicationInstance.context.getString(R.string.add_card_error))
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_3DS) {
        cardId = event.cardId
        threeDSecureLiveData.post(event.url to event.body)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ERROR) = failed(event.details)

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        (event.data as? PayPalCard)?.let { registerPayPal(it) }
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_ERROR) {
        if (savingLiveData.value == true) failed(null)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR) = failed(null)

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED) {
        payPalApproval = event
        payPalApprovalLiveData.post(event.approveLink.href)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ADDED) = threeDSecureLiveData.post(null)

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) = presentationController.showDefaultPaymentDialog(event.paymentMethod)

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) = finish()

    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) = finish()

    /** The bank's page has sent the user back: the wallet tells whether the card is in. */
    override fun onReturn() {
        threeDSecureLiveData.post(null)
        walletController.checkCreditCardAdded(PaymentMethod(cardId, PaymentMethod.PaymentType.CREDIT_CARD))
    }

    override fun onCancel() {
        if (threeDSecureLiveData.value != null) failed(null)
    }

    override fun onLoaded() = Unit

    override fun onLoading() = Unit

    private fun isValidNumber(number: String): Boolean {
        if (!number.matches(Regex("[0-9]{12,19}"))) return false
        // Luhn: every second digit from the right is doubled
        val sum = number.reversed().mapIndexed { i, c ->
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            if (d > 9) d - 9 else d
        }.sum()
        return sum % 10 == 0
    }

    /** A month that has not ended yet. */
    private fun isValidExpiry(expiry: String): Boolean {
        if (!expiry.matches(Regex("(0[1-9]|1[0-2])[0-9]{2}"))) return false
        val now = Calendar.getInstance()
        val year = 2000 + expiry.substring(2).toInt()
        val month = expiry.substring(0, 2).toInt()
        return year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1)
    }

    @Subscribe
    fun handle(event: EVENT_COUNTRY_CODES_READY) = Unit

    @Subscribe
    fun handle(event: EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR) = Unit

    @Subscribe
    fun handle(event: EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS) = Unit

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) = Unit
}
