/*
 * Sends the account deletion with the reason chosen on the step before. On success it only
 * unregisters from Firebase; a failure shows the server's details or the generic register error.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.feed.DeleteAccount
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe

/** Deleting the account, last step: once the server has deleted it, the user is signed out. */
class AreYouSureViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    /**
     * Never posted null: a missing detail falls back to the generic text.
     */
    val errorLiveData = MutableLiveData<String>()

    fun onDeleteClicked(reason: String) {
        DeleteAccount.perform(reason) { response ->
            if (response.isSuccess) ProfileController.unregisterFirebase()
            else post(errorLiveData, response.payload?.info?.details ?: ApplicationInstance.context.getString(R.string.register_error))
        }
    }

    /**
     * Keeping the account goes straight home rather than one step back.
     */
    fun onKeepClicked() = presentationController.popToHomeFragment()

    /**
     * Both loyalty-card events are taken and ignored.
     */
    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR) = Unit

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS) = Unit
}
