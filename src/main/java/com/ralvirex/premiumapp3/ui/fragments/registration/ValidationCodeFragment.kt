/*
 * Asks for the code mailed to the new address and passes it, trimmed, to ValidationCodeViewModel.
 * Resend asks the view model to mail another code. The address comes from the arguments under the
 * view model's EMAIL key and appears in the message. A single text view carries both errors and
 * the code-sent notice. Each button hides that view before acting, and the view model's next
 * answer shows it again.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ValidationCodeBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.ValidationCodeViewModel

/** Registering, second step: the code mailed to the new address. */
class ValidationCodeFragment : BaseFragment<ValidationCodeBinding>() {

    private val viewModel: ValidationCodeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[ValidationCodeViewModel::class.java]
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ValidationCodeBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The message is built once from viewModel.email and is not observed.
        binding.message.text = getString(R.string.register_validation_message, viewModel.email)
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            binding.error.text = error ?: getString(R.string.register_error)
            binding.error.visibility = View.VISIBLE
        }
        viewModel.codeSentLiveData.observe(viewLifecycleOwner) {
            // This is the same line as the errors, so the notice replaces any error text.
            binding.error.setText(R.string.register_validation_code_sent)
            binding.error.visibility = View.VISIBLE
        }
        binding.next.setOnClickListener {
            binding.error.visibility = View.GONE
            // The code is trimmed, so stray spaces around a pasted code are dropped.
            viewModel.onNextClicked(binding.code.text.toString().trim())
        }
        binding.resend.setOnClickListener {
            binding.error.visibility = View.GONE
            viewModel.onResendClicked()
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.validationCodeScreen)
    }

    companion object {
        const val FRAGMENT_TAG = "ValidationCodeFragment"

        fun newInstance(email: String) = ValidationCodeFragment().apply {
            // The key is the view model's constant, so the fragment and the view model agree on
            // the argument's name.
            arguments = bundleOf(ValidationCodeViewModel.EMAIL to email)
        }
    }
}
