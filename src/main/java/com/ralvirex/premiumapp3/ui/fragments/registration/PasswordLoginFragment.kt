/*
 * Logs in with an e-mail address and a typed password. The arguments carry the address under the
 * view model's own EMAIL key, and the screen shows viewModel.email. The login button gets a
 * RegistrationClickListener. onPasswordLoginClick hands the typed password to the view model.
 * Login progress, errors and the top padding come back from the view model as LiveData.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.PasswordLoginBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.registration.RegistrationClickListener
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.registration.PasswordLoginViewModel

/** Log-in with the password of the e-mail address that the previous screen found registered. */
class PasswordLoginFragment : BaseFragment<PasswordLoginBinding>() {

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    private val viewModel: PasswordLoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The view model is scoped to the fragment, so an attempt in progress survives the view
        // being recreated.
        ViewModelProvider(this)[PasswordLoginViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PasswordLoginBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The address is set once from the view model rather than observed.
        binding.passwordLoginEmail.text = viewModel.email
        binding.passwordLoginButton.setOnClickListener(RegistrationClickListener(this, binding, 3))
        viewModel.apply {
            topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
            // The button is disabled while logging in, so a second press cannot start another
            // attempt.
            loggingInLiveData.observe(viewLifecycleOwner) { binding.passwordLoginButton.isEnabled = !it }
            errorLiveData.observe(viewLifecycleOwner) { error ->
                binding.passwordLoginError.text = error
                binding.passwordLoginError.visibility = if (error == null) View.GONE else View.VISIBLE
            }
        }
    }

    companion object {
        const val FRAGMENT_TAG = "PasswordLoginFragment"

        fun newInstance(email: String) = PasswordLoginFragment().apply {
            // The key is the view model's own constant, so the fragment and the view model agree
            // on the argument's name.
            arguments = bundleOf(PasswordLoginViewModel.EMAIL to email)
        }

        @JvmStatic
        fun onPasswordLoginClick(fragment: PasswordLoginFragment, binding: PasswordLoginBinding, view: View) {
            // binding and view are not read here. The password is sent untrimmed, so leading and
            // trailing spaces count.
            fragment.viewModel.onLoginClicked(binding.passwordLoginPassword.text.toString())
        }
    }
}
