package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.MessageScreenBinding

class AppNotEnabledFragment : BaseFragment<MessageScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "AppNotEnabledFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MessageScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.message.setText(R.string.app_not_enabled_message)
        binding.action.visibility = View.GONE
    }
}
