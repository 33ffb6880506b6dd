/*
 * Wraps Stripe's card input widget and passes its payment-method parameters to
 * AddStripeCardViewModel when add is pressed. While saving, the button is disabled, and errors
 * show below the widget. AddCardFragment removes this fragment by FRAGMENT_TAG when its own view
 * is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments.paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.AddStripeCardBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.paymentmethod.AddStripeCardViewModel

/** Stripe's card form (its card widget), inside the add-card screen where the settings choose Stripe. */
class AddStripeCardFragment : BaseFragment<AddStripeCardBinding>() {

    companion object {
        const val FRAGMENT_TAG = "AddStripeCardFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    private val viewModel: AddStripeCardViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The view model is scoped to this fragment, so a save in progress survives the view being
        // recreated.
        ViewModelProvider(this)[AddStripeCardViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddStripeCardBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.stripeCardAdd.setOnClickListener {
            // Stripe's widget gives null parameters while the card input is incomplete or invalid,
            // so onAddClicked can receive null.
            viewModel.onAddClicked(binding.stripeCardWidget.paymentMethodCreateParams?.toParamMap())
        }
        viewModel.savingLiveData.observe(viewLifecycleOwner) { binding.stripeCardAdd.isEnabled = !it }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            binding.stripeCardError.text = error
            // A null error hides the line, and any string shows it.
            binding.stripeCardError.visibility = if (error == null) View.GONE else View.VISIBLE
        }
    }
}
