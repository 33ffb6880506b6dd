/*
 * Makes the two server calls for the code and moves on through a private LiveData. A right code is
 * kept and validatedLiveData is posted, and onValidationEvent then opens the password screen with
 * the e-mail and that code.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.feed.CheckValidationCode
import com.ralvirex.premiumapp3.feed.SendValidationCode
import com.ralvirex.premiumapp3.services.registration.RegistrationObserver
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

/**
 * The code mailed to a new address: a right code goes on to choosing the password. Errors carry the
 * server's message, or null where no reply came.
 */
class ValidationCodeViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    val email: String = saveStateHandle[EMAIL]!!
    val errorLiveData = MutableLiveData<String?>()
    val codeSentLiveData = MutableLiveData<Unit>()

    private val validatedLiveData = MutableLiveData<Unit>()
    /**
     * Built with VALIDATION_EVENT. It is observed forever from init and removed in onCleared,
     * since no lifecycle owner ends it.
     */
    private val validationObserver = RegistrationObserver(this, VALIDATION_EVENT)
    /**
     * Empty until a check succeeds.
     */
    private var code = ""

    init {
        validatedLiveData.observeForever(validationObserver)
    }

    fun onNextClicked(code: String) {
        CheckValidationCode.perform(email, code) { response ->
            if (response.isSuccess) {
                // Kept before the post, so onValidationEvent reads the code that passed.
                this.code = code
                post(validatedLiveData)
            } else {
                post(errorLiveData, response.payload?.info?.details)
            }
        }
    }

    fun onResendClicked() {
        // A successful resend posts codeSentLiveData with no value; a failure posts the server's
        // details.
        SendValidationCode.perform(email) { response ->
            if (response.isSuccess) post(codeSentLiveData) else post(errorLiveData, response.payload?.info?.details)
        }
    }

    override fun onCleared() {
        validatedLiveData.removeObserver(validationObserver)
    }

    companion object {
        const val EMAIL = "email"
        private const val VALIDATION_EVENT = 5

        @JvmStatic
        fun onValidationEvent(viewModel: ValidationCodeViewModel, unit: Unit) {
            viewModel.presentationController.showSetPassword(viewModel.email, viewModel.code)
        }
    }
}
