/*
 * Links a PayPal account in steps driven by bus events. onContinueClicked registers at once when
 * PayPalController already has an authorization token, and otherwise requests a token tagged for
 * this screen. An approval-required event stores the status link and opens the approve page, and
 * the next onResume checks that link. Failures reset the waiting state and show an error, success
 * clears the waiting state, and completion or a failed default setting pops the screen.
 */
package com.ralvirex.premiumapp3.viewmodels.paymentmethod

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe

/**
 * The user's PayPal account joins the wallet once the user approves the app on PayPal's page, which opens in a
 * custom tab; back from it, PayPal says whether the user did.
 */
class AddPayPalAccountViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    companion object {
        /**
         * The tag sent with the token request; the success handler registers only for a token that
         * carries it.
         */
        private const val TOKEN_FOR_ACCOUNT = "AddPayPalAccount"
    }

    val errorLiveData = MutableLiveData<String?>()

    /** Which of PayPalController's waiting texts shows: opening PayPal, approving there, checking; null: none. */
    val waitingLiveData = MutableLiveData<Int?>()

    val loadingMessages: List<CharSequence> by lazy { PayPalController.getLoadingMessages() }
    val loadingSubMessage: String by lazy { PayPalController.getLoadingSubMessage() }

    /**
     * Set while the user is on PayPal's page. onResume uses it once, and failed clears it.
     */
    private var statusLink: PayPalLink? = null

    fun onContinueClicked() {
        post(errorLiveData, null)
        post(waitingLiveData, 0)
        if (PayPalController.hasAuthorizationToken()) PayPalController.registerPayPalAccount()
        else PayPalController.sendGetAuthorizationToken(TOKEN_FOR_ACCOUNT)
    }

    override fun onResume(owner: LifecycleOwner) {
        // A resume with no pending link, such as any resume before approval was required, does
        // nothing. The link is cleared before the check, so later resumes do not check again.
        val link = statusLink ?: return
        statusLink = null
        post(waitingLiveData, 2)
        PayPalController.checkPayPalAccount(link)
    }

    private fun failed() {
        statusLink = null
        post(waitingLiveData, null)
        post(errorLiveData, ApplicationInstance.context.getString(R.string.add_paypal_error))
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_ACCOUNT_FAILED) = failed()

    /**
     * Acts only while a waiting text is shown, so a token error while the screen is idle shows no
     * message.
     */
    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_ERROR) {
        if (waitingLiveData.value != null) failed()
    }

    /**
     * Tokens requested with any other tag are ignored here.
     */
    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        if (event.data == TOKEN_FOR_ACCOUNT) PayPalController.registerPayPalAccount()
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED) {
        statusLink = event.statusLink
        post(waitingLiveData, 1)
        presentationController.showCustomTab(event.approveLink.href)
    }

    /** Listed for this class in EventBusIndex; the wallet's list is not shown here. */
    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) = Unit

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_ACCOUNT_ADDED) = post(waitingLiveData, null)

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) = presentationController.showDefaultPaymentDialog(event.paymentMethod)

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) = presentationController.popBackStack()

    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) = presentationController.popBackStack()
}
