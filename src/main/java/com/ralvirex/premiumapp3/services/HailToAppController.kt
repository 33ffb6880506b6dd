/*
 * Runs the payment flow for a hailed taxi, with state kept in flows that the screens observe, on a
 * coroutine scope bound to the main dispatcher. searchOffer asks the server for an offer using the
 * call sign, the pickup and the selected payment method; on success it stores the offer and opens
 * the payment summary. setupConfirmOffer then confirms that offer, which ends in a 3-D Secure
 * page, an in-app purchase or immediate payment. The outcome of the page or the purchase comes
 * back through PaymentController's state flows, which are reset on creation and watched until the
 * scope closes. Payment closes the flow, while a refusal leaves the summary open for another try.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.HailToAppConfirmOffer
import com.ralvirex.premiumapp3.feed.HailToAppSearchOffer
import com.ralvirex.premiumapp3.feeddata.HailToAppSearchOfferResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.StageAddress
import com.ralvirex.premiumapp3.services.PaymentController.ThreeDSecureState
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

/**
 * A taxi hailed in the street, paid through the app: the offer for its call sign, paid with the chosen method.
 * Lives in HAIL_TO_APP_SCOPE from the call sign until the flow closes.
 */
class HailToAppController : KoinComponent, OnScopeCallback {
    /**
     * The confirm step's state: Active while a confirm request is out, Inactive when it can be
     * tried again, and Success after payment; this class never sets NotReady.
     */
    enum class WebApiState { NotReady, Inactive, Active, Success }

    /**
     * The bank page to open: its address and, when the reply carries data, that data as UTF-8
     * bytes.
     */
    class ThreeDSecurePage(val url: String, val data: ByteArray?)

    override var isCallbackRegistered = false

    private val presentationController: PresentationController by inject()
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Sent as it is by searchOffer; nothing in this class checks it.
     */
    var callSign = ""
    /**
     * The offer found by the last successful search; setupConfirmOffer does nothing while it is
     * null.
     */
    var preAuthPrice: HailToAppSearchOfferResult.Offer? = null
    val selectedPayment = MutableStateFlow<PaymentMethod?>(null)
    val paymentSummaryState = MutableStateFlow(WebApiState.Inactive)
    /**
     * Has no replay, so a collector that is not subscribed when the confirm reply asks for the
     * purchase misses it.
     */
    val startInAppPurchase = MutableSharedFlow<Unit>()
    val showThreeDSecurePage = MutableStateFlow<ThreeDSecurePage?>(null)
    /**
     * The same flow object as PaymentController's, so reading it here sees what PaymentWebClient
     * sets.
     */
    val threeDSecureState = PaymentController.threeDSecureState
    /**
     * Zero until setWebViewHeight is called, and sent with the confirm request as it is.
     */
    private var webHeight = 0
    private var webWidth = 0

    init {
        // Both flows are cleared first: a StateFlow hands its current value to each new collector,
        // so a Finished or true left from an earlier payment would otherwise count as paid at
        // once.
        PaymentController.threeDSecureState.value = null
        PaymentController.inAppPurchasePaid.value = null
        threeDSecureState.onEach {
            when (it) {
                ThreeDSecureState.Finished -> onPaid()
                // A timeout or a refusal on the bank page shows the default refusal text.
                ThreeDSecureState.TimeOut, ThreeDSecureState.Failed -> onRefused(null)
                else -> {}
            }
        }.launchIn(scope)
        PaymentController.inAppPurchasePaid.onEach {
            // null, the reset value, is ignored.
            if (it == true) onPaid() else if (it == false) onRefused(null)
        }.launchIn(scope)
    }

    /** Asks the server for the taxi's offer; [onResult] gets whether there is one. */
    fun searchOffer(onResult: (Boolean) -> Unit) {
        // With no payment method chosen, nothing is sent and onResult is never called.
        val payment = selectedPayment.value ?: return
        val here = LocationController.currentLatLng
        // Uses the booking's pickup if there is one, else the device's position, else 0.0, 0.0
        // when there is no fix.
        val pickup = BookingController.pickup?.let { StageAddress(it) } ?: StageAddress(null as String?, here?.latitude ?: 0.0, here?.longitude ?: 0.0)
        HailToAppSearchOffer.perform(callSign, pickup, Calendar.getInstance(), payment, null, null) { response ->
            val offer = response.payload?.content
            if (response.isSuccess && offer != null) {
                preAuthPrice = offer
                paymentSummaryState.value = WebApiState.Inactive
                presentationController.showPaymentSummary()
            } else {
                EVENT_UI_SHOW_TOAST(R.string.hail_to_app_no_offer_title, R.string.hail_to_app_no_offer_message, R.color.red, 5000)
            }
            // Receives the request's success flag after the state changes above.
            onResult(response.isSuccess)
        }
    }

    fun setupConfirmOffer() {
        val offer = preAuthPrice ?: return
        // Stops a second confirm while one is out; only a refusal or payment moves the state on.
        if (paymentSummaryState.value == WebApiState.Active) return
        paymentSummaryState.value = WebApiState.Active
        HailToAppConfirmOffer.perform(offer.offerId, ProfileController.fullName, ProfileController.telephone, webHeight, webWidth, "") { response ->
            val result = response.payload
            val page = result?.content?.threeDSecure
            // Order matters: a failed reply is refused with the server's details, a 3-D Secure
            // page wins over an in-app purchase, and a reply with neither counts as paid.
            when {
                !response.isSuccess -> onRefused(result?.info?.details)
                page != null -> showThreeDSecurePage.value = ThreeDSecurePage(page.url, page.data?.toByteArray())
                // emit is a suspend call, so it is launched in this scope on the main thread.
                result?.content?.isAppPurchase == true -> scope.launch { startInAppPurchase.emit(Unit) }
                else -> onPaid()
            }
        }
    }

    fun setWebViewHeight(height: Int, width: Int) {
        webHeight = height
        webWidth = width
    }

    /**
     * Only navigates back; the flow's scope stays open here as it does in onBack.
     */
    fun onNoPayment() {
        presentationController.popBackStack()
    }

    fun onBack() {
        presentationController.popBackStack()
    }

    /**
     * Used after payment as well as on close; the scope is closed after the navigation.
     */
    fun onClosed() {
        presentationController.popToHomeFragment()
        Bootstrap.close(Bootstrap.HAIL_TO_APP_SCOPE)
    }

    /**
     * Success is set before closing, so observers of paymentSummaryState see the final state.
     */
    private fun onPaid() {
        paymentSummaryState.value = WebApiState.Success
        EVENT_UI_SHOW_TOAST(R.string.hail_to_app_paid_title, R.string.hail_to_app_paid_message, R.color.primary, 5000)
        onClosed()
    }

    /**
     * Back to Inactive so the user can confirm again, with the server's details replacing the
     * default refusal text when given.
     */
    private fun onRefused(details: String?) {
        paymentSummaryState.value = WebApiState.Inactive
        val context = ApplicationInstance.context
        EVENT_UI_SHOW_TOAST(context.getString(R.string.hail_to_app_refused_title), details ?: context.getString(R.string.hail_to_app_refused_message), R.color.red)
    }

    override fun onScopeClose(scope: Scope) {
        // this.scope is the coroutine scope; cancelling it stops the collectors started in init.
        // The parameter with the same name is the Koin scope being closed.
        this.scope.cancel()
    }
}
