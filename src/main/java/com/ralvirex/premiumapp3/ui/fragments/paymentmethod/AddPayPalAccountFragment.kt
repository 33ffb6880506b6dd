/*
 * Starts adding a PayPal account when continue is pressed and shows progress while
 * AddPayPalAccountViewModel waits. The view model owns the flow. The fragment mirrors its waiting
 * message, its error and its top padding. Continue stays disabled for as long as any waiting
 * message is set.
 */
package com.ralvirex.premiumapp3.ui.fragments.paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.AddPayPalAccountBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.paymentmethod.AddPayPalAccountViewModel

/** Adding the user's PayPal account, from the wallet's add button: PayPal's page, and the wait for its answer. */
class AddPayPalAccountFragment : BaseFragment<AddPayPalAccountBinding>() {

    companion object {
        const val FRAGMENT_TAG = "AddPayPalAccountFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG
    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    private val viewModel: AddPayPalAccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AddPayPalAccountViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddPayPalAccountBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addPayPalButton.setOnClickListener { viewModel.onContinueClicked() }
        // The sub-message text is set once. Only its visibility follows the waiting state
        // afterwards.
        binding.addPayPalSubMessage.text = viewModel.loadingSubMessage
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        // waitingLiveData carries a key into loadingMessages, not the text itself, and null means
        // nothing is being waited on.
        viewModel.waitingLiveData.observe(viewLifecycleOwner) { message ->
            binding.addPayPalButton.isEnabled = message == null
            binding.addPayPalMessage.text = message?.let { viewModel.loadingMessages[it] }
            binding.addPayPalMessage.visibility = if (message == null) View.GONE else View.VISIBLE
            // The sub-message copies the main message's visibility, so the two appear and
            // disappear together.
            binding.addPayPalSubMessage.visibility = binding.addPayPalMessage.visibility
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            binding.addPayPalError.text = error
            // A null error hides the line, and any string shows it.
            binding.addPayPalError.visibility = if (error == null) View.GONE else View.VISIBLE
        }
    }
}
