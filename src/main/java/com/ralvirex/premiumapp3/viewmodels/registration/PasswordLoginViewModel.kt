/*
 * Signs in with a password for the e-mail in the EMAIL argument through its own LoginController,
 * whose login state onCreate observes for the owner's lifetime with a RegistrationObserver.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.services.registration.LoginController
import com.ralvirex.premiumapp3.services.registration.RegistrationObserver
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

class PasswordLoginViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val loginController = LoginController()

    /**
     * A missing EMAIL argument throws here, at construction.
     */
    val email: String = saveStateHandle[EMAIL]!!

    val errorLiveData = MutableLiveData<String?>()
    val loggingInLiveData = MutableLiveData<Boolean>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        loginController.loginStateLiveData.observe(owner, RegistrationObserver(this, 4))
    }

    fun onLoginClicked(password: String) {
        post(errorLiveData, null)
        post(loggingInLiveData, true)
        loginController.login(email, password)
    }

    companion object {
        const val EMAIL = "email"

        @JvmStatic
        fun onLoginStateChanged(viewModel: PasswordLoginViewModel, success: Boolean) {
            viewModel.post(viewModel.loggingInLiveData, false)
            if (!success) viewModel.post(viewModel.errorLiveData, viewModel.loginController.error)
        }
    }
}
