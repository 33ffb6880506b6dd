/*
 * Fills the shared message screen with the update text and a button that opens
 * ProfileController.updateUrl in a viewing activity.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ProfileController

class VersionUpdateFragment : MessageScreenFragment() {

    companion object {
        const val FRAGMENT_TAG = "VersionUpdateFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.message.setText(R.string.version_update_message)
        binding.action.setText(R.string.version_update_button)
        binding.action.setOnClickListener {
            // With no update URL the button does nothing.
            ProfileController.updateUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }
}
