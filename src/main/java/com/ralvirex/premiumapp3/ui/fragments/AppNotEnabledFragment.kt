/*
 * A message screen that shows the app-not-enabled text and hides its action button, so the screen
 * offers nothing to press.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.View
import com.ralvirex.premiumapp3.R

class AppNotEnabledFragment : MessageScreenFragment() {

    companion object {
        const val FRAGMENT_TAG = "AppNotEnabledFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.message.setText(R.string.app_not_enabled_message)
        binding.action.visibility = View.GONE
    }
}
