package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.MessageScreenBinding
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import org.koin.core.component.inject

class BadNetworkFragment : BaseFragment<MessageScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "BadNetworkFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    private val settingsController by inject<SettingsController>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MessageScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.message.setText(R.string.bad_network_message)
        binding.action.setText(R.string.bad_network_retry)
        binding.action.setOnClickListener {
            // Without preferences the start is still waiting for them.
            if (!settingsController.appPreferencesLoaded) {
                settingsController.sendGetAppPreferences()
            } else {
                ServiceController.sendUIStateRequest()
            }
        }
    }
}
