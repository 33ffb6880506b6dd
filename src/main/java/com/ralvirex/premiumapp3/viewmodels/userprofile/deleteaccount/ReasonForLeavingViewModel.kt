/*
 * Keeps one choice at a time, either a listed reason or Other, and drives the card views through
 * LiveData. A listed reason enables the delete button at once; Other enables it only while its
 * text is not blank. onDeleteAccountClicked passes the chosen text on to the are-you-sure step.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

/** Deleting the account, first step: one reason card, or Other with the user's own words. */
class ReasonForLeavingViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    /**
     * Card order; reasons() resolves these to text, which is also what selectedReason holds.
     */
    private val reasonIds = listOf(R.string.leaving_reason_not_needed, R.string.leaving_reason_price, R.string.leaving_reason_service)
    private var selectedReason: String? = null
    private var otherSelected = false
    /**
     * Kept when a listed reason is picked, so going back to Other sets the button from it.
     */
    private var otherReason = ""

    val allowCustomReasonEntryLiveData = MutableLiveData<Boolean>()
    val deleteAccountEnabledLiveData = MutableLiveData(false)
    val otherReasonEntrySelectedLiveData = MutableLiveData(false)
    val otherReasonLiveData = MutableLiveData<String?>()
    val clearOtherReasonsLiveData = MutableLiveData<String>()
    val reasonEntryAlphaLiveData = MutableLiveData<Pair<String, Float>>()

    /**
     * Each reason's text maps to whether it is the selected one; while Other is chosen all are
     * false.
     */
    fun reasons(): Map<String, Boolean> =
        reasonIds.map { ApplicationInstance.context.getString(it) }.associateWith { it == selectedReason }

    fun onReasonSelected(reason: String) {
        selectedReason = reason
        otherSelected = false
        post(hideKeyboardLiveData)
        post(clearOtherReasonsLiveData, reason)
        post(reasonEntryAlphaLiveData, reason to 1f)
        post(otherReasonEntrySelectedLiveData, false)
        post(allowCustomReasonEntryLiveData, false)
        post(deleteAccountEnabledLiveData, true)
    }

    fun onOtherReasonPressed() {
        selectedReason = null
        otherSelected = true
        post(clearOtherReasonsLiveData, "")
        post(otherReasonEntrySelectedLiveData, true)
        post(allowCustomReasonEntryLiveData, true)
        // Text typed earlier counts: "  " keeps the button off, while "too dear" turns it on.
        post(deleteAccountEnabledLiveData, otherReason.isNotBlank())
    }

    fun onOtherReasonTextChanged(text: String) {
        otherReason = text
        // Typing while a listed reason is chosen is stored but leaves the button alone.
        if (otherSelected) post(deleteAccountEnabledLiveData, text.isNotBlank())
    }

    fun onDeleteAccountClicked() {
        post(hideKeyboardLiveData)
        // With neither choice made it returns without navigating; Other sends its text trimmed.
        presentationController.showAreYouSure(if (otherSelected) otherReason.trim() else selectedReason ?: return)
    }

    fun onCancelClicked() = presentationController.popBackStack()

    fun onBackClicked(isVisible: Boolean) {
        if (isVisible) presentationController.popBackStack()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }
}
