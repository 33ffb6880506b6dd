/*
 * Runs the hail-to-app payment summary screen by turning state from a scoped HailToAppController
 * into LiveData for the view, and by passing user actions back to it. The button state is mapped
 * to LoadingButton states. The in-app purchase and 3-D Secure flows are exposed through
 * asLiveData, which collects them only while they are observed. Display details for the selected
 * payment are fetched through WalletController and posted as a PaymentUi. setPaymentUi is filled
 * only from onStart, so nothing is shown until the lifecycle start event arrives. Judo payments
 * and Google Pay results go straight to PaymentController.
 */
package com.ralvirex.premiumapp3.viewmodels.hailtoapp

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.HailToAppController
import com.ralvirex.premiumapp3.services.HailToAppController.WebApiState
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.controls.LoadingButton
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class PaymentSummaryViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle),
    AnalyticsScreenReporter {
    /**
     * Colour fields hold resolved colour ints, not resource ids. Account methods get white text on
     * the account colour, and other methods get header and body text colours on the card
     * background.
     */
    data class PaymentUi(
        val name: String,
        val description: String,
        val accentColour: Int,
        val descriptionColour: Int,
        val backgroundColour: Int,
        val icon: IIcon?,
        val isGooglePay: Boolean,
        val isDefault: Boolean,
        val isAccount: Boolean,
    )

    // Resolved from the hail-to-app scope; scope callbacks are registered only once per instance
    private val hailToAppController: HailToAppController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.HAIL_TO_APP_SCOPE)
        val controller: HailToAppController = scope.get()
        /**
         * The flag lives on the controller object itself, so a later lazy resolution that returns
         * the same controller skips registering it again.
         */
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller)
        }
        controller
    }

    private val walletController: WalletController by inject()

    val setPaymentUi = MutableLiveData<PaymentUi>()
    /**
     * The initial value is computed once, during construction, which also forces the lazy
     * controller to resolve here. The text does not follow later changes to preAuthPrice, and a
     * missing price passes its nulls straight to getFormattedPrice.
     */
    val setPreAuthText = MutableLiveData<String?>(
        PaymentUtility.getFormattedPrice(
            hailToAppController.preAuthPrice?.currency,
            hailToAppController.preAuthPrice?.price
        )
    )

    /**
     * The when has no else branch, so each WebApiState value needs its own mapping. A new state
     * will not compile until it is added here.
     */
    val paymentSummaryState = hailToAppController.paymentSummaryState.map {
        when (it) {
            WebApiState.NotReady -> LoadingButton.State.NotReady
            WebApiState.Inactive -> LoadingButton.State.InActive
            WebApiState.Active -> LoadingButton.State.Active
            WebApiState.Success -> LoadingButton.State.Success
        }
    }.asLiveData()

    val startInAppPurchase = hailToAppController.startInAppPurchase.asLiveData()
    val showThreeDSecurePage = hailToAppController.showThreeDSecurePage.asLiveData()
    val threeDSecureState = hailToAppController.threeDSecureState.asLiveData()

    override var className: String = "PaymentSummary"
    override val flowName: () -> FLOW = { FLOW.HAIL_TO_APP }
    override val screenName: () -> String = { "PaymentSummary" }

    private fun setupPaymentUi() {
        viewModelScope.launch {
            // selectedPayment is read once when the coroutine starts, so a later selection change
            // is not shown until onStart runs again.
            val payment = walletController.getPaymentMethodsContent(hailToAppController.selectedPayment.value)
            // If no content is found for the selected payment, nothing is posted. The controller
            // is told through onNoPayment instead, so the screen keeps no empty card.
            if (payment != null) {
                setPaymentUi.post(
                    PaymentUi(
                        payment.paymentName,
                        payment.paymentDescription,
                        ContextCompat.getColor(
                            ApplicationInstance.context,
                            if (payment.isAccount) R.color.white else R.color.text_header
                        ),
                        ContextCompat.getColor(
                            ApplicationInstance.context,
                            if (payment.isAccount) R.color.white else R.color.text_body
                        ),
                        ContextCompat.getColor(
                            ApplicationInstance.context,
                            if (payment.isAccount) R.color.account_colour else R.color.card_background
                        ),
                        PaymentUtility.getPaymentMethodIcon(payment),
                        payment.isGooglePay,
                        payment.isDefault ?: false,
                        payment.isAccount
                    )
                )
            } else
                hailToAppController.onNoPayment()
        }
    }


    fun takeJudoPayment(activity: FragmentActivity, judoResultLauncher: ActivityResultLauncher<Intent>) {
        PaymentController.takeJudoPayment(activity, judoResultLauncher)
    }

    fun onJudoGooglePayResult(result: ActivityResult) {
        PaymentController.onGooglePayResult(result)
    }

    fun onBackClicked(isVisible: Boolean) {
        // Clicks while the control is hidden are dropped before any analytics event is logged.
        if (!isVisible) return

        logAction(AnalyticsController.ACTION.BACK)
        viewModelScope.launch {
            hailToAppController.onBack()
        }
    }

    fun onClosedClicked(isVisible: Boolean) {
        if (!isVisible) return
        logAction(AnalyticsController.ACTION.CLOSE)
        viewModelScope.launch {
            hailToAppController.onClosed()
        }
    }

    fun onPayClicked() {
        // Pay has no visibility guard and logs a plain string action rather than an ACTION
        // constant.
        logAction("PayNow")
        viewModelScope.launch {
            hailToAppController.setupConfirmOffer()
        }
    }

    fun onGlobalLayout(height: Int, width: Int) {
        viewModelScope.launch {
            // Passes the measured layout size to the controller on every global layout pass.
            hailToAppController.setWebViewHeight(height, width)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // The map and FAB events run before setupPaymentUi, which launches its own coroutine, so
        // the payment lookup does not delay these screen events.
        viewModelScope.launch {
            EVENT_SHOW_MAP(false)
            EVENT_SHOW_NAVIGATION_FAB(true, true)
            setupPaymentUi()
        }
    }
}
