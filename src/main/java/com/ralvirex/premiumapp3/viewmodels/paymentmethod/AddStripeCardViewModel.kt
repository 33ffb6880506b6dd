/*
 * Adds a card in two network steps and then hands the saved method to the wallet controller, and
 * bus events finish the job. onAddClicked turns the card widget's parameters into a Stripe payment
 * method with the settings' publishable key. It then has the server save that method's id with the
 * profile's first and last names, and a missing id at either step shows the card error. The saving
 * flag is raised before the calls and lowered either by failed() or by
 * EVENT_SAVE_CREDIT_CARD_ADDED. The completion event and the default-error event both lead to
 * finish().
 */
package com.ralvirex.premiumapp3.viewmodels.paymentmethod

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.feed.SaveStripeCreditCardUsingToken
import com.ralvirex.premiumapp3.feed.stripe.CreateStripePaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

/** Stripe's card form: Stripe makes a payment method of the card, then the operator's server saves it to the wallet. */
class AddStripeCardViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val walletController by inject<WalletController>()
    /**
     * Null when the screen was opened without a USE_CASE argument; finish() then simply goes back.
     */
    private val useCase = savedStateHandle.get<UseCase>("USE_CASE")

    val errorLiveData = MutableLiveData<String?>()
    val savingLiveData = MutableLiveData<Boolean>()

    /** [params] are the card widget's payment method parameters; null while the card is not complete. */
    fun onAddClicked(params: Map<String, Any>?) {
        if (params == null) {
            post(errorLiveData, ApplicationInstance.context.getString(R.string.add_stripe_card_incomplete))
            return
        }
        // The last attempt's error is cleared first, so an old message does not stay on screen
        // while saving.
        post(errorLiveData, null)
        post(savingLiveData, true)
        CreateStripePaymentMethod.perform(params, settingsController.stripePublishableKey) { created ->
            val id = created.id
            // With no id there is no payment method to save, so the server call is never made.
            if (id == null) failed()
            else SaveStripeCreditCardUsingToken.perform(id, ProfileController.firstName, ProfileController.lastName) { saved ->
                val paymentMethodId = saved.payload.content
                if (paymentMethodId == null) failed()
                else walletController.newPaymentMethodSaved(PaymentMethod(paymentMethodId, PaymentMethod.PaymentType.CREDIT_CARD))
            }
        }
    }

    /**
     * Lowers the saving flag and shows the generic card error; both null-id branches end here.
     */
    private fun failed() {
        post(savingLiveData, false)
        post(errorLiveData, ApplicationInstance.context.getString(R.string.add_card_error))
    }

    private fun finish() {
        if (useCase == UseCase.StripeRegisterCard) presentationController.showSetProfileImage() else presentationController.popBackStack()
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ADDED) = post(savingLiveData, false)

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) = presentationController.showDefaultPaymentDialog(event.paymentMethod)

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) = finish()

    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) = finish()
}
