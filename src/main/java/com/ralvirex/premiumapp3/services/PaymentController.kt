/*
 * Drives a payment as a chain of server requests whose replies arrive as bus events. The charge
 * reply picks the next step, and every successful path ends in checkTransactionStatus, whose poll
 * ends in an EVENT_PAYMENT_STATE to the UI. transactionId and orderId carry the state between
 * steps, and log-out and initialise clear them. The 3-D Secure web client and the Google Pay
 * result report through two state flows that other controllers observe.
 */
package com.ralvirex.premiumapp3.services

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.judopay.judokit.android.JudoGooglePay
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_STRIPE_TAKE_PAYMENT
import com.ralvirex.premiumapp3.feed.CheckTransactionStatus
import com.ralvirex.premiumapp3.feed.PayAtEnd
import com.ralvirex.premiumapp3.feed.paypal.CheckOrderStatus
import com.ralvirex.premiumapp3.feed.paypal.TakePayPalPayment
import com.ralvirex.premiumapp3.feed.stripe.ConfirmStripePaymentIntent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Timer
import java.math.BigDecimal
import java.util.TimerTask
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Payments taken by the app at the end of a journey: the charge, a 3-D Secure page where the bank asks for one, for a
 * PayPal account, PayPal's capture of the order that the charge made and its state until COMPLETED, or, for a Stripe
 * card, Stripe's confirmation of the charge's payment intent; then the transaction's status, asked again while
 * pending until [STATUS_TIMEOUT].
 */
object PaymentController : KoinComponent {
    /**
     * The values that EVENT_PAYMENT_STATE carries to the UI.
     */
    enum class PaymentState { ThreeDSecure, TransactionAccepted, FailedTransaction, TimeoutTransactionStatus }

    /**
     * Each poll's gap is 2 s and the limit is 60 s from statusStart, checked on each reply: a
     * status still pending 61 s after the start ends in TimeoutTransactionStatus, so there are at
     * most about 30 polls.
     */
    private const val STATUS_PERIOD = 2000L
    private const val STATUS_TIMEOUT = 60_000L

    private var transactionId: String? = null
    /**
     * Taken from the method on each charge, so it applies only to that charge.
     */
    private var isPayPal = false

    /** The PayPal order being paid, until PayPal has captured it. */
    private var orderId: String? = null
    private var statusStart = 0L
    private val settingsController by inject<SettingsController>()

    init {
        Bus.registerSubscriber(this)
    }

    fun startPayAtEnd(browserHeight: Int, browserWidth: Int, bookingId: Int, paymentMethod: GetPaymentMethodsContent, cv2: String?, tip: BigDecimal) {
        // Stored before sending, because the reply handler needs it to pick the PayPal path.
        isPayPal = paymentMethod.isPayPal
        PayAtEnd.perform(bookingId, paymentMethod.paymentMethodId, cv2, tip, browserHeight, browserWidth)
    }

    /** The 3-D Secure page came to its return page, or gave up. */
    fun onThreeDSecureFinished(returned: Boolean) {
        // A page that gave up fails at once without asking the server.
        if (returned) checkTransactionStatus() else EVENT_PAYMENT_STATE(PaymentState.FailedTransaction)
    }

    private fun checkTransactionStatus() {
        // Starts the 60-second window even when there is no transaction id.
        statusStart = System.currentTimeMillis()
        // With no transaction id nothing is sent and no state event follows.
        transactionId?.let { CheckTransactionStatus.perform(it) }
    }

    @Subscribe
    fun handle(response: PayAtEnd) {
        val content = response.payload?.content
        // Missing content counts as a refused charge, and the server's details are passed along.
        if (!response.isSuccess || content == null) {
            EVENT_PAYMENT_STATE(PaymentState.FailedTransaction, response.details)
            return
        }
        // Kept for every later status request, including the delayed ones.
        transactionId = response.transactionId
        val order = content.orderId
        val stripeClientSecret = content.stripeClientSecret
        // The first match wins: a Stripe secret beats 3-D Secure, which beats PayPal, and a PayPal
        // method whose reply has no order id goes straight to the status check.
        when {
            stripeClientSecret != null -> EVENT_STRIPE_TAKE_PAYMENT(stripeClientSecret)
            content.has3DS -> EVENT_PAYMENT_STATE(PaymentState.ThreeDSecure, url = content.url, body = content.body)
            isPayPal && order != null -> {
                orderId = order
                // Without a token, the capture waits for EVENT_GET_PAYPAL_TOKEN_SUCCESS carrying
                // this order id.
                if (PayPalController.hasAuthorizationToken()) TakePayPalPayment.perform(order) else PayPalController.sendGetAuthorizationToken(order)
            }
            else -> checkTransactionStatus()
        }
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        // A token for another order, or one that arrives when no order is pending, is ignored.
        orderId?.takeIf { it == event.data }?.let { TakePayPalPayment.perform(it) }
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_ERROR) {
        // Fails the payment only while an order is waiting, so a stray token error changes
        // nothing.
        if (orderId == null) return
        orderId = null
        EVENT_PAYMENT_STATE(PaymentState.FailedTransaction)
    }

    @Subscribe
    fun handle(response: TakePayPalPayment) {
        // Replies for an order that is no longer pending are ignored.
        if (response.orderId != orderId) return
        if (!response.isSuccess) {
            orderId = null
            EVENT_PAYMENT_STATE(PaymentState.FailedTransaction)
            return
        }
        // Starts the 60-second window for the order status poll.
        statusStart = System.currentTimeMillis()
        CheckOrderStatus.perform(response.orderId)
    }

    @Subscribe
    fun handle(response: CheckOrderStatus) {
        if (response.orderId != orderId) return
        // COMPLETED is checked before isSuccess, so a completed status counts even on an
        // unsuccessful reply.
        when {
            response.status == "COMPLETED" -> {
                orderId = null
                checkTransactionStatus()
            }
            !response.isSuccess || response.status == "VOIDED" -> {
                orderId = null
                EVENT_PAYMENT_STATE(PaymentState.FailedTransaction)
            }
            // Any other status is pending and is asked again after STATUS_PERIOD until this limit
            // passes.
            System.currentTimeMillis() - statusStart > STATUS_TIMEOUT -> {
                orderId = null
                EVENT_PAYMENT_STATE(PaymentState.TimeoutTransactionStatus)
            }
            else -> Timer.schedule(STATUS_PERIOD) { CheckOrderStatus.perform(response.orderId) }
        }
    }

    @Subscribe
    fun handle(response: CheckTransactionStatus) {
        when {
            // A failed request counts as a failed transaction and carries the server's message.
            !response.isSuccess || response.transactionStatus == "Failed" ->
                EVENT_PAYMENT_STATE(PaymentState.FailedTransaction, response.message)
            response.transactionStatus == "Accepted" -> EVENT_PAYMENT_STATE(PaymentState.TransactionAccepted)
            // Any status other than Accepted or Failed is treated as pending.
            System.currentTimeMillis() - statusStart > STATUS_TIMEOUT ->
                EVENT_PAYMENT_STATE(PaymentState.TimeoutTransactionStatus)
            else -> Timer.schedule(STATUS_PERIOD) { transactionId?.let { CheckTransactionStatus.perform(it) } }
        }
    }

    @Subscribe
    fun handle(event: EVENT_STRIPE_TAKE_PAYMENT) {
        // Confirms the payment intent with the client secret and the publishable key from
        // settings, and on success the usual status poll follows.
        ConfirmStripePaymentIntent.perform(event.clientSecret, settingsController.stripePublishableKey) { response ->
            if (response.isSuccess) checkTransactionStatus() else EVENT_PAYMENT_STATE(PaymentState.FailedTransaction)
        }
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) = clear()

    @Subscribe
    fun handle(event: EVENT_INITIALISE) = clear()

    /**
     * isPayPal and statusStart are left as they are, because the next charge sets isPayPal and
     * each poll resets statusStart.
     */
    fun clear() {
        transactionId = null
        orderId = null
    }

    /**
     * LoadStarted and LoadFinished follow the bank's pages, while Finished, TimeOut and Failed are
     * outcomes.
     */
    enum class ThreeDSecureState { LoadStarted, LoadFinished, Finished, TimeOut, Failed }

    /** The 3-D Secure page's progress, which PaymentWebClient reports. */
    val threeDSecureState = MutableStateFlow<ThreeDSecureState?>(null)

    /** The answer of the in-app purchase: true when paid. */
    val inAppPurchasePaid = MutableStateFlow<Boolean?>(null)

    fun takeJudoPayment(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
        // Cleared first, so an answer equal to the last one still reaches observers as a change.
        inAppPurchasePaid.value = null
        // The result of JudoGooglePay.pay is applied at once through onGooglePayResult.
        onGooglePayResult(JudoGooglePay.pay(activity))
    }

    fun onGooglePayResult(result: ActivityResult) {
        // Any result code other than PAYMENT_SUCCESS sets false.
        inAppPurchasePaid.value = result.resultCode == JudoGooglePay.PAYMENT_SUCCESS
    }

    /** The 3-D Secure page's client: the bank's pages load until the server's return page comes, or its refusal page. */
    class PaymentWebClient : WebViewClient() {
        /**
         * One timeout at a time, restarted by each new bank page.
         */
        private var timeout: TimerTask? = null
        /**
         * Reset at each page start, so one failed page does not affect the next.
         */
        private var loadFailed = false

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (url == null) return
            // The return page ends the flow: ".../ThreeDSecurePaymentComplete/Refused" contains
            // REFUSED_PAGE and gives Failed, while ".../ThreeDSecurePaymentComplete" gives
            // Finished.
            if (url.contains(RETURN_PAGE)) {
                timeout?.cancel()
                threeDSecureState.value = if (url.contains(REFUSED_PAGE)) ThreeDSecureState.Failed else ThreeDSecureState.Finished
            } else {
                loadFailed = false
                threeDSecureState.value = ThreeDSecureState.LoadStarted
                startTimeout()
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // The return page was handled in onPageStarted, so its finish changes nothing.
            if (url == null || url.contains(RETURN_PAGE) || loadFailed) return
            timeout?.cancel()
            threeDSecureState.value = ThreeDSecureState.LoadFinished
        }

        /** A bank page that fails to load is not shown, and its timeout tells the failure. */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Errors for subresources, such as images, are ignored.
            if (request?.isForMainFrame == true) loadFailed = true
        }

        fun startTimeout() {
            timeout?.cancel()
            // After 60 s with no finished page, the timer's thread sets TimeOut.
            timeout = Timer.schedule(TIMEOUT) { threeDSecureState.value = ThreeDSecureState.TimeOut }
        }

        companion object {
            /**
             * Matched as a substring anywhere in the URL.
             */
            const val RETURN_PAGE = "ThreeDSecurePaymentComplete"
            /** Where the return page leads when the bank refuses. */
            const val REFUSED_PAGE = "$RETURN_PAGE/Refused"
            private const val TIMEOUT = 60_000L
        }
    }
}
