/*
 * A message screen for a failed connection. Its retry button repeats whichever start-up step is
 * missing: it asks for the app preferences again if they never loaded, and otherwise requests the
 * UI state. The settings controller is injected lazily through Koin.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.View
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import org.koin.core.component.inject

class BadNetworkFragment : MessageScreenFragment() {

    companion object {
        const val FRAGMENT_TAG = "BadNetworkFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    private val settingsController by inject<SettingsController>()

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
