/*
 * Reports the outcome of saving a myPOS card and chooses where to go next. A saved card clears the
 * error, and a save error shows one of two messages. Completion or a failed default setting runs
 * finish, whose destination depends on the use case in saved state.
 */
package com.ralvirex.premiumapp3.viewmodels.paymentmethod

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe

/** The add-card screen when myPOS takes the cards: myPOS's own screen takes the card, MyPosController saves it. */
class AddMyPosCardViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    /**
     * Read from the "USE_CASE" saved-state key. It is null when the key is absent, and finish
     * treats null like any use case other than RegisterCard.
     */
    private val useCase = savedStateHandle.get<UseCase>("USE_CASE")

    val errorLiveData = MutableLiveData<String?>()

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ADDED) = post(errorLiveData, null)

    @Subscribe
    fun handle(event: EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR) =
        post(errorLiveData, ApplicationInstance.context.getString(if (event.isServerError) R.string.add_card_error else R.string.my_pos_card_not_added))

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) = presentationController.showDefaultPaymentDialog(event.paymentMethod)

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) = finish()

    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) = finish()

    /**
     * During card registration the flow goes on to the profile-image step; in every other case the
     * screen is popped.
     */
    private fun finish() {
        if (useCase == UseCase.RegisterCard) presentationController.showSetProfileImage() else presentationController.popBackStack()
    }
}
