/*
 * Takes a business account id and password and hands both to AddAccountViewModel when add is
 * pressed. Everything shown afterwards comes from that view model's LiveData: the top padding, the
 * button's enabled state while saving, and the error line.
 */
package com.ralvirex.premiumapp3.ui.fragments.paymentmethod

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.AddAccountBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.paymentmethod.AddAccountViewModel

/** The business account's id and password, from the wallet's add button. */
class AddAccountFragment : BaseFragment<AddAccountBinding>() {

    companion object {
        const val FRAGMENT_TAG = "AddAccountFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG
    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    private val viewModel: AddAccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The view model is scoped to the fragment, so a save in progress survives the view being
        // recreated.
        ViewModelProvider(this)[AddAccountViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddAccountBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addAccountButton.setOnClickListener {
            // Both values are sent as typed, untrimmed. A second press during a save is blocked
            // only by the savingLiveData observer disabling the button.
            viewModel.onAddClicked(binding.addAccountId.text.toString(), binding.addAccountPassword.text.toString())
        }
        // Unlike PayAtEndFragment, this screen takes its top inset from the view model rather than
        // from presentationController.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        viewModel.savingLiveData.observe(viewLifecycleOwner) { binding.addAccountButton.isEnabled = !it }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            binding.addAccountError.text = error
            // A null error hides the line, and any string, even an empty one, shows it.
            binding.addAccountError.visibility = if (error == null) View.GONE else View.VISIBLE
        }
    }
}
