/*
 * Runs one screen's e-mail sign-in and reports the outcome through LiveData. checkEmail sends a
 * known address to the password screen and an unknown one to a validation code, and it sets error
 * before emailLiveData fires. login does one of three things: it stores the response and posts on
 * the private loginLiveData, it flags an update, or it sets error and posts false. onLoginEvent
 * needs the stored response to hand it to ProfileController.
 */
package com.ralvirex.premiumapp3.services.registration

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.CheckEmail
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.SendValidationCode
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The e-mail sign-in of one screen: checks an address (emailLiveData tells the screen the check is over, with
 * [error] set if it failed) and logs in (loginStateLiveData tells whether it succeeded).
 */
class LoginController : KoinComponent {

    private val presentationController by inject<PresentationController>()

    val emailLiveData = MutableLiveData<Unit>()
    val loginStateLiveData = MutableLiveData<Boolean>()
    private val loginLiveData = MutableLiveData<Unit>()

    /**
     * Set only by a successful login, before loginLiveData fires; onLoginEvent force-unwraps it.
     */
    private var login: Login? = null

    var error: String? = null
        private set

    init {
        // observeForever has no lifecycle owner, so this observer stays registered for the
        // controller's whole life.
        loginLiveData.observeForever(RegistrationObserver(this, 0))
    }

    /** A known address goes on to the password, an unknown one to registering with a validation code. */
    fun checkEmail(email: String) {
        // LiveData.value may only be assigned on the main thread, so these callbacks must arrive
        // there.
        CheckEmail.perform(email) { response ->
            when {
                !response.isSuccess -> emailChecked(false, response.payload?.info?.details)
                response.isRegistered -> {
                    emailChecked(true)
                    presentationController.showPasswordLogin(email)
                }
                else -> SendValidationCode.perform(email) { sent ->
                    emailChecked(sent.isSuccess, sent.payload?.info?.details)
                    // emailChecked runs first, so observers see the outcome before the
                    // validation-code screen opens. A failed send only sets error.
                    if (sent.isSuccess) presentationController.showValidationCode(email)
                }
            }
        }
    }

    fun login(email: String, password: String) {
        Login.perform(email, password) { response ->
            when {
                response.isSuccess -> {
                    login = response
                    loginLiveData.value = Unit
                }
                // When the app is out of date, neither error nor loginStateLiveData changes. The
                // update URL goes to ProfileController, and ServiceController gets the flag and a
                // UI-state request.
                response.isVersionOutOfDate -> {
                    ProfileController.updateUrl = response.updateUrl()
                    ServiceController.isUpdateRequired = true
                    ServiceController.sendUIStateRequest()
                }
                else -> {
                    error = response.payload?.info?.details ?: genericError
                    loginStateLiveData.value = false
                }
            }
        }
    }

    private fun emailChecked(passed: Boolean, details: String? = null) {
        // Example: passed false with null details gives the signin_error string, while passed true
        // clears any earlier error.
        error = if (passed) null else details ?: genericError
        emailLiveData.value = Unit
    }

    private val genericError: String
        get() = ApplicationInstance.context.getString(R.string.signin_error)

    companion object {
        @JvmStatic
        fun onLoginEvent(controller: LoginController, unit: Unit) {
            ProfileController.loginSuccess(controller.login!!, LoginDetails(ProfileController.LoginType.Email))
            controller.loginStateLiveData.value = true
        }
    }
}
