/*
 * Checks that the typed address looks like an e-mail and only then asks LoginController about it.
 * Next stays disabled until an answer arrives. The answer comes through emailLiveData to a
 * RegistrationObserver. onEmailEvent then re-enables next and shows the controller's error, if it
 * has one.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.EmailBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.registration.LoginController
import com.ralvirex.premiumapp3.services.registration.RegistrationObserver
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment

/** The first sign-in screen: the user's e-mail address, which leads to logging in or to registering. */
class EmailFragment : BaseFragment<EmailBinding>() {

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE

    /**
     * The controller belongs to the fragment instance, so a new one is created whenever the
     * fragment is recreated.
     */
    private val loginController = LoginController()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginController.emailLiveData.observe(viewLifecycleOwner, RegistrationObserver(this, 2))
        binding.emailNext.setOnClickListener {
            // The address is trimmed before the check and before it is sent.
            // Patterns.EMAIL_ADDRESS does not match an empty string, so empty input shows the
            // invalid message.
            val email = binding.email.text.toString().trim()
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                binding.emailError.visibility = View.GONE
                // Disabling next blocks repeat checks, and only onEmailEvent enables it again.
                binding.emailNext.isEnabled = false
                loginController.checkEmail(email)
            } else
                showError(getString(R.string.signin_email_invalid))
        }
    }

    private fun showError(error: String) {
        binding.emailError.text = error
        binding.emailError.visibility = View.VISIBLE
    }

    companion object {
        const val FRAGMENT_TAG = "EmailFragment"

        @JvmStatic
        fun onEmailEvent(fragment: EmailFragment, unit: Unit) {
            // The unit argument is not read. When error is null, the error line stays hidden,
            // because a valid submit hid it before the check.
            fragment.binding.emailNext.isEnabled = true
            fragment.loginController.error?.let { fragment.showError(it) }
        }
    }
}
