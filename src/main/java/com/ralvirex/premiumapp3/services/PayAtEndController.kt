/*
 * Runs a pay-at-end payment for one booking. startPayAtEnd marks the flow active, shows a waiting
 * screen and hands the payment to PaymentController. Event-bus subscribers then react to payment
 * state, booking messages and wallet changes. Handlers do their work in workScope coroutines and
 * pass wallet results to collectors through two shared flows. The flow ends when the pay-at-end
 * scope is closed, on failure, timeout, log-out or initialise, and onScopeClose then stops the
 * turbo event cycle and clears EventController's flag.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.PaymentController.PaymentState
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.CoroutineUtility.WORK
import com.ralvirex.premiumapp3.utils.CoroutineUtility.workScope
import java.math.BigDecimal
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject
import org.koin.core.scope.Scope

class PayAtEndController : BaseController() {

    private val walletController by inject<WalletController>()

    override val flowName = { AnalyticsController.FLOW.NONE }
    /**
     * Set when a payment starts. Booking messages are matched against it, so only the current
     * booking's Completed event raises EVENT_PAYMENT_COMPLETE. It is null until startPayAtEnd, so
     * no message matches before then.
     */
    private var currentPaymentBookingId: Int? = null

    /**
     * Guards startPayAtEnd against a repeat start. Other classes can read it, but only this class
     * writes it.
     */
    var isActive = false
        private set

    /**
     * MutableSharedFlow() has no replay or buffer, so emit suspends until subscribers receive the
     * value, and a value emitted with no subscriber is lost.
     */
    val onPaymentAddedComplete: MutableSharedFlow<GetPaymentMethodsContent?> =
        MutableSharedFlow()
    val onPaymentMethodsUpdated: MutableSharedFlow<Unit> =
        MutableSharedFlow()

    /**
     * Runs on TransactionAccepted. Unlike failure, it leaves the scope open and starts the turbo
     * event timer, so the flow carries on after the waiting screen is dismissed.
     */
    private fun paymentComplete() {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        EventController.startTurboEventTimer()
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_STATE) {
        // Each event runs in its own coroutine, so the handling of separate events can overlap or
        // finish out of bus order.
        workScope().launch {
            when (event.state) {
                // Failure or timeout dismisses the waiting screen and ends the flow by closing the
                // pay-at-end scope; the bank's page dismisses it too, so that it can be answered.
                PaymentState.FailedTransaction, PaymentState.TimeoutTransactionStatus -> {
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                    Bootstrap.close(Bootstrap.PAY_AT_END_SCOPE)
                }

                PaymentState.ThreeDSecure -> EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

                PaymentState.TransactionAccepted -> {
                    paymentComplete()
                }

                else -> Unit
            }
        }
    }

    /**
     * Runs the base class's close handling first, then undoes the EventController changes made
     * when the flow started.
     */
    override fun onScopeClose(scope: Scope) {
        super.onScopeClose(scope)
        EventController.stopTurboEventsCycle()
        EventController.isPayAtEndActive = false
    }

    suspend fun startPayAtEnd(
        browserHeight: Int,
        browserWidth: Int,
        bookingId: Int,
        paymentMethod: GetPaymentMethodsContent,
        cv2: String?,
        tip: BigDecimal
    ) = withContext(WORK) {
        // check if we've already started - if so, no point doing anything else
        if (isActive) return@withContext
        // Both flags are set before the waiting screen and payment call, so a second call made
        // during this one returns early.
        isActive = true
        EventController.isPayAtEndActive = true
        // Shown until the bank's page, a failure, a timeout or TransactionAccepted dismisses it.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        currentPaymentBookingId = bookingId
        PaymentController.startPayAtEnd(
            browserHeight = browserHeight,
            browserWidth = browserWidth,
            bookingId = bookingId,
            paymentMethod = paymentMethod,
            cv2 = cv2,
            tip = tip
        )
    }

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        workScope().launch {
            val uiEvent = event.event
            val uiEventBookingId = uiEvent.bookingId
            // The explicit null check keeps a message with no booking id from matching while no
            // payment has started.
            if (currentPaymentBookingId != null
                && uiEventBookingId == currentPaymentBookingId
            ) {
                when (uiEvent.eventType) {
                    AppEventType.Completed -> {
                        EVENT_PAYMENT_COMPLETE()
                    }

                    else -> Unit
                }
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        workScope().launch {
            // Looks up the added payment method as GetPaymentMethodsContent, which may be null,
            // and passes it to onPaymentAddedComplete's subscribers.
            val paymentMethod = walletController.getPaymentMethodsContent(event.paymentMethod)
            onPaymentAddedComplete.emit(paymentMethod)
        }
        // The back-stack pop runs on the main scope apart from the lookup above, so it does not
        // wait for the emission.
        MainScope().launch {
            presentationController.popBackStack()
        }
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        workScope().launch {
            onPaymentMethodsUpdated.emit(Unit)
        }
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        workScope().launch {
            // Log-out closes the pay-at-end scope, ending the flow the same way a failed payment
            // does.
            Bootstrap.close(Bootstrap.PAY_AT_END_SCOPE)
        }
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        workScope().launch {
            // Initialise also closes the scope, so no pay-at-end flow carries over into a fresh
            // start.
            Bootstrap.close(Bootstrap.PAY_AT_END_SCOPE)
        }
    }
}
