/*
 * With a code in its arguments, the screen completes registration through Register. Without one,
 * it adds a password to the account through AddPassword and pops back. Every change in either
 * field recomputes a Boolean into passwordStateLiveData, which a RegistrationObserver watches with
 * PASSWORD_STATE. onPasswordStateChanged sets the button's enabled state from that value. A
 * failure shows the server's details, or the generic register error when there are none.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PasswordBinding
import com.ralvirex.premiumapp3.feed.AddPassword
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.Register
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.RegistrationClickListener
import com.ralvirex.premiumapp3.services.registration.RegistrationObserver
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility

/**
 * Registering, last step before the account exists (or, without a code, adding a password to an account
 * that had none): the password, typed twice. The button is enabled
 * while both entries are filled in and the same.
 */
class SetPasswordFragment : BaseFragment<PasswordBinding>() {

    /**
     * Holds whether the two entries match and are not empty. Only updatePasswordState writes it.
     */
    private val passwordStateLiveData = MutableLiveData<Boolean>()

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setPadding(0, presentationController.topInset, 0, 0)
        // LiveData delivers its latest value once the view starts, so the value set below still
        // reaches the button.
        passwordStateLiveData.observe(viewLifecycleOwner, RegistrationObserver(this, PASSWORD_STATE))
        binding.password.doAfterTextChanged { updatePasswordState() }
        binding.confirmPassword.doAfterTextChanged { updatePasswordState() }
        // This runs once so the button starts disabled while both fields are empty. Text restored
        // later fires the watchers and recomputes the state.
        updatePasswordState()
        // The argument order here is binding, then fragment, which is the same order as
        // onSetPasswordClick's parameters.
        binding.setPassword.setOnClickListener(RegistrationClickListener(binding, this, 4))
        // bundleOf stores a null code as null, and getString returns it. The label then switches
        // to add-password, matching the branch that register takes.
        if (requireArguments().getString(CODE) == null) binding.setPassword.setText(R.string.profile_add_password)
    }

    private fun updatePasswordState() {
        val password = binding.password.text.toString()
        // The comparison is exact, with no trimming. "abc" and "abc" give true. "abc" and "abd"
        // give false, and so do two empty fields.
        passwordStateLiveData.value = password.isNotEmpty() && password == binding.confirmPassword.text.toString()
    }

    private fun register(password: String) {
        binding.error.visibility = View.GONE
        val arguments = requireArguments()
        // A missing code means add-password mode. The elvis returns whatever addPassword returns
        // and skips Register.
        val code = arguments.getString(CODE) ?: return addPassword(password)
        // newInstance always stores EMAIL, so !! throws only if the arguments came from somewhere
        // else.
        Register.perform(arguments.getString(EMAIL)!!, code, password) { response ->
            if (response.isSuccess) {
                ProfileController.registerSuccess(response, LoginDetails(ProfileController.LoginType.Email))
            } else {
                showError(response.payload?.info?.details)
            }
        }
    }

    private fun addPassword(password: String) {
        AddPassword.perform(password) { response ->
            if (response.isSuccess) {
                ProfileController.passwordAdded()
                // The screen is left only on success. A failure keeps it open and shows the error.
                presentationController.popBackStack()
            } else {
                showError(response.payload?.info?.details)
            }
        }
    }

    private fun showError(details: String?) {
        // The safe call on _binding means that, if it is null when the response arrives, nothing
        // is shown.
        _binding?.error?.apply {
            text = details ?: getString(R.string.register_error)
            visibility = View.VISIBLE
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.passwordScreen)
    }

    companion object {
        const val FRAGMENT_TAG = "SetPasswordFragment"
        private const val EMAIL = "email"
        private const val CODE = "code"
        /**
         * This number is handed to RegistrationObserver for this screen's password-state updates.
         */
        private const val PASSWORD_STATE = 3

        fun newInstance(email: String, code: String?) = SetPasswordFragment().apply {
            arguments = bundleOf(EMAIL to email, CODE to code)
        }

        @JvmStatic
        fun onSetPasswordClick(binding: PasswordBinding, fragment: SetPasswordFragment, view: View) {
            // Only the first field is sent. The button is enabled only while both fields are
            // equal, so the confirm entry matches it here.
            fragment.register(binding.password.text.toString())
        }

        @JvmStatic
        fun onPasswordStateChanged(fragment: SetPasswordFragment, isValid: Boolean) {
            fragment.binding.setPassword.isEnabled = isValid
        }
    }
}
