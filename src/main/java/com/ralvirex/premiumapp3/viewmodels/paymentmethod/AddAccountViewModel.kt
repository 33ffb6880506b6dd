/*
 * Adds a business account to the wallet. onAddClicked checks the fields and asks WalletController
 * to validate the account, and bus events from the save then steer the screen. A save error clears
 * the saving flag and shows a message. A default-payment prompt is shown on request, and either
 * completion or a failed default setting leaves the screen.
 */
package com.ralvirex.premiumapp3.viewmodels.paymentmethod

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

/** A business account joins the wallet once the server accepts its id and password. */
class AddAccountViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val walletController by inject<WalletController>()

    val errorLiveData = MutableLiveData<String?>()
    val savingLiveData = MutableLiveData<Boolean>()

    /**
     * An id that is blank or only whitespace, or an empty password, shows the missing-fields
     * message. The id is trimmed before sending, so " AB12 " goes as "AB12", while the password is
     * sent as typed.
     */
    fun onAddClicked(accountId: String, password: String) {
        if (accountId.isBlank() || password.isEmpty()) {
            post(errorLiveData, ApplicationInstance.context.getString(R.string.add_account_missing))
            return
        }
        post(errorLiveData, null)
        post(savingLiveData, true)
        walletController.validateAccount(accountId.trim(), password)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_ACCOUNT_ERROR) {
        post(savingLiveData, false)
        post(errorLiveData, ApplicationInstance.context.getString(R.string.add_account_error))
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) {
        presentationController.showDefaultPaymentDialog(event.paymentMethod)
    }

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        presentationController.popBackStack()
    }

    /**
     * Leaves the screen in the same way as completion does.
     */
    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        presentationController.popBackStack()
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_ACCOUNT_ADDED) = Unit
}
