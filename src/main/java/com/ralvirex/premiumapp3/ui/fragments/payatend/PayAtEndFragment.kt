/*
 * Shows a booking's fare and lets the user choose a payment method, type a tip and, when the
 * method needs one, a CV2, then pay. When the view model supplies a 3-D Secure page, the screen
 * shows it in an embedded web view. The fragment only forwards clicks and typed text to
 * PayAtEndViewModel and mirrors that view model's LiveData into views. The view model also
 * receives the web view's callbacks and the fragment's lifecycle events. start is called last in
 * onViewCreated, after every observer is in place.
 */
package com.ralvirex.premiumapp3.ui.fragments.payatend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PayAtEndBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.PayAtEndViewModel

/** Paying a booking at the end of its journey: the fare, a tip, the method, its CV2 when it asks for one, and Pay. */
class PayAtEndFragment : BaseFragment<PayAtEndBinding>() {

    companion object {
        const val FRAGMENT_TAG = "PayAtEndFragment"

        /**
         * The booking id travels in the arguments, so it survives recreation. start reads it back
         * through requireArguments, which throws if the fragment was built without arguments.
         */
        fun newInstance(bookingId: Int) = PayAtEndFragment().apply { arguments = bundleOf(PresentationController.BOOKING_ID to bookingId) }
    }

    override val fragmentTag: String = FRAGMENT_TAG
    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so the same instance
     * outlives a recreated view.
     */
    private val viewModel: PayAtEndViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PayAtEndViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PayAtEndBinding.inflate(inflater, container, false)
        // The view model observes the fragment's lifecycle, not the view's. onCreateView can run
        // again for a new view, and the lifecycle registry ignores an observer that is added
        // twice.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setPadding(0, presentationController.topInset, 0, 0)
        binding.payAtEndWebView.listener = viewModel
        binding.payAtEndMethod.setOnClickListener { viewModel.onMethodClicked() }
        binding.payAtEndButton.setOnClickListener {
            // Tip and CV2 are passed raw, as typed, so parsing and checking them is the view
            // model's job. The root view's size at click time goes along with them.
            viewModel.onPayClicked(binding.payAtEndTip.text.toString(), binding.payAtEndCv2.text.toString(), view.height, view.width)
        }
        // A null fare is formatted with an empty string rather than "null". toPlainString keeps
        // exponent notation out, so 1.2E+1 shows as 12.
        viewModel.fareLiveData.observe(viewLifecycleOwner) { binding.payAtEndFare.text = getString(R.string.pay_at_end_fare, it?.toPlainString().orEmpty()) }
        viewModel.methodLiveData.observe(viewLifecycleOwner) { method ->
            binding.payAtEndMethod.text = method?.paymentName ?: getString(R.string.pay_at_end_choose_method)
            // The CV2 field appears only for a method whose cV2Length is above zero. No method, a
            // null length or 0 all hide it.
            binding.payAtEndCv2.visibility = if ((method?.cV2Length ?: 0) > 0) View.VISIBLE else View.GONE
        }
        viewModel.payingLiveData.observe(viewLifecycleOwner) { binding.payAtEndButton.isEnabled = !it }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            binding.payAtEndError.text = error
            binding.payAtEndError.visibility = if (error == null) View.GONE else View.VISIBLE
        }
        viewModel.threeDSecureLiveData.observe(viewLifecycleOwner) { page ->
            binding.payAtEndWebView.visibility = if (page == null) View.GONE else View.VISIBLE
            // A null page hides the web view without clearing it. A pair is split into URL and
            // body and handed to authorize.
            page?.let { (url, body) -> binding.payAtEndWebView.authorize(url, body) }
        }
        viewModel.start(requireArguments().getInt(PresentationController.BOOKING_ID))
    }
}
