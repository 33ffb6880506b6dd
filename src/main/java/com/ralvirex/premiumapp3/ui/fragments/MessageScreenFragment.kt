package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.MessageScreenBinding

/** A state screen: a message and, where the state has one, an action button. */
abstract class MessageScreenFragment : BaseFragment<MessageScreenBinding>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MessageScreenBinding.inflate(inflater, container, false)
        return binding.root
    }
}
