/*
 * Drives the pay-at-end screen for one booking. start records the booking, posts its fare and the
 * wallet's default method, and requests fresh booking status and wallet contents. onPayClicked
 * checks the tip and the CV2, then passes the payment to a PayAtEndController taken from the
 * pay-at-end Bootstrap scope. That controller's flows update the shown method, EVENT_PAYMENT_STATE
 * drives the 3-D Secure page and failures, and EVENT_PAYMENT_COMPLETE closes the scope and returns
 * to the home screen.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PayAtEndController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PaymentController.PaymentState
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import java.math.BigDecimal
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

/** A booking's fare, a tip and the method to charge; Pay takes the payment and the booking completes. */
class PayAtEndViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle), CustomPayWebView.Listener {

    private val walletController by inject<WalletController>()
    private val bookingListController by inject<BookingListController>()

    var bookingId = 0
    val fareLiveData = MutableLiveData<BigDecimal?>()
    val methodLiveData = MutableLiveData<GetPaymentMethodsContent?>()
    val payingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<String?>()
    /**
     * The 3-D Secure page's URL and body, or null while no challenge is showing; onCancel checks
     * it for null.
     */
    val threeDSecureLiveData = MutableLiveData<Pair<String, String>?>()
    /**
     * The method that the controller last reported as added; currentMethod uses it to find the
     * same method again after a wallet refresh.
     */
    private var chosenMethod: GetPaymentMethodsContent? = null

    /**
     * Looks the controller up in the scope on every read. The registered flag lives on the
     * controller, so the callback registration and the two collectors are set up once per
     * controller instance, by whichever caller reaches it first.
     */
    private val controller: PayAtEndController
        get() {
            val scope = Bootstrap.getScope(Bootstrap.PAY_AT_END_SCOPE)
            val controller = scope.get<PayAtEndController>()
            if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
                controller.isCallbackRegistered = true
                scope.registerCallback(controller)
                viewModelScope.launch { controller.onPaymentAddedComplete.collect { chosenMethod = it; post(methodLiveData, it) } }
                // After a wallet refresh, keeps the user's choice if the new list still holds it,
                // and otherwise falls back to the default.
                viewModelScope.launch { controller.onPaymentMethodsUpdated.collect { post(methodLiveData, currentMethod() ?: defaultMethod()) } }
            }
            return controller
        }

    fun start(bookingId: Int) {
        this.bookingId = bookingId
        post(fareLiveData, bookingListController.getBooking(bookingId)?.fare)
        post(methodLiveData, defaultMethod())
        // Read only for the getter's side effect, so the collectors are already running when the
        // status and wallet requests below are sent.
        controller
        bookingListController.sendCheckBookingStatus(bookingId)
        walletController.sendGetMyWallet()
    }

    /**
     * Prefers the entry with isDefault == true and otherwise takes the first. For example,
     * [A(false), B(true)] gives B and [A(null), C(false)] gives A. Returns null when the wallet
     * has no list or an empty one.
     */
    private fun defaultMethod(): GetPaymentMethodsContent? =
        walletController.getPaymentMethods()?.let { list -> list.firstOrNull { it.isDefault == true } ?: list.firstOrNull() }

    /**
     * Matches on both paymentMethodId and paymentType and returns the copy from the current list.
     */
    private fun currentMethod() = chosenMethod?.let { method ->
        walletController.getPaymentMethods()?.firstOrNull { it.paymentMethodId == method.paymentMethodId && it.paymentType == method.paymentType } }

    fun onMethodClicked() = presentationController.showSelectPayment()

    /**
     * Does nothing when no method is shown. A tip that does not parse, including an empty one,
     * counts as zero. A negative tip, or a CV2 whose length differs from a positive cV2Length (2
     * digits when 3 are required, for example), shows the entry error. A cV2Length of 0 accepts
     * any CV2, and an empty CV2 is sent as null.
     */
    fun onPayClicked(tip: String, cv2: String, height: Int, width: Int) {
        val method = methodLiveData.value ?: return
        val tipAmount = tip.toBigDecimalOrNull() ?: BigDecimal.ZERO
        if (tipAmount.signum() < 0 || (method.cV2Length > 0 && cv2.length != method.cV2Length)) {
            post(errorLiveData, ApplicationInstance.context.getString(R.string.pay_at_end_check_entry))
            return
        }
        post(errorLiveData, null)
        post(payingLiveData, true)
        // Copies the getter's result so that the scope lookup and registration happen here rather
        // than inside the coroutine.
        val controller = controller
        viewModelScope.launch {
            controller.startPayAtEnd(height, width, bookingId, method, cv2.ifEmpty { null }, tipAmount)
        }
    }

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) {
        if (event.bookingId == bookingId) post(fareLiveData, bookingListController.getBooking(bookingId)?.fare)
    }

    /**
     * ThreeDSecure posts the page, with any missing part as an empty string. TransactionAccepted
     * only hides the page; payingLiveData stays true until EVENT_PAYMENT_COMPLETE leaves the
     * screen.
     */
    @Subscribe
    fun handle(event: EVENT_PAYMENT_STATE) {
        when (event.state) {
            PaymentState.ThreeDSecure -> post(threeDSecureLiveData, event.url.orEmpty() to event.body.orEmpty())
            PaymentState.FailedTransaction, PaymentState.TimeoutTransactionStatus -> {
                post(threeDSecureLiveData, null)
                post(payingLiveData, false)
                post(errorLiveData, event.message ?: ApplicationInstance.context.getString(R.string.pay_at_end_failed))
            }
            PaymentState.TransactionAccepted -> post(threeDSecureLiveData, null)
        }
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_COMPLETE) {
        Bootstrap.close(Bootstrap.PAY_AT_END_SCOPE)
        presentationController.popToHomeFragment()
    }

    override fun onReturn() = PaymentController.onThreeDSecureFinished(true)

    /**
     * Reports a failed challenge only while a page is showing, so a cancel after the page was
     * cleared sends nothing.
     */
    override fun onCancel() {
        if (threeDSecureLiveData.value != null) PaymentController.onThreeDSecureFinished(false)
    }

    override fun onLoaded() = Unit

    override fun onLoading() = Unit

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_ERROR) = Unit

    @Subscribe
    fun handle(event: EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE) = Unit

    @Subscribe
    fun handle(event: EVENT_DRIVER_BITMAP_LOADED) = Unit

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) = Unit
}
