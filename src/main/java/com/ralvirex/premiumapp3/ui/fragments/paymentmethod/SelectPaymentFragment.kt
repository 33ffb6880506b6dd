/*
 * Shows a scrollable list of payment methods and forwards each user action to
 * SelectPaymentViewModel: back, close, item click, swipe, the pop-up button's add choices and the
 * select button. Views are redrawn from the LiveData that the view model exposes. onCreateView
 * inflates the binding and registers the view model as a lifecycle observer. onViewCreated then
 * wires the pop-up button, builds the list adapter and subscribes observers bound to the view
 * lifecycle. The adapter lives only as long as the view, so observers reach it through safe calls.
 */
package com.ralvirex.premiumapp3.ui.fragments.paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.SelectPaymentScreenBinding
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapter
import com.ralvirex.premiumapp3.ui.controls.LoadingButton
import com.ralvirex.premiumapp3.ui.controls.PopUpFab
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.doOnScrolled
import com.ralvirex.premiumapp3.viewmodels.paymentmethod.SelectPaymentViewModel

class SelectPaymentFragment : BaseFragment<SelectPaymentScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "SelectPaymentFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    /**
     * Built on first access without synchronization. ViewModelProvider(this) scopes the model to
     * the fragment, so it outlives a recreated view while the adapter does not.
     */
    private val viewModel: SelectPaymentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(SelectPaymentViewModel::class.java)
    }
    private var paymentMethodListAdapter: PaymentMethodListRecyclerAdapter? = null

    /**
     * Sends the back key to the model along with whether the fragment is currently visible.
     */
    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    override fun onClosedPressed() {
        viewModel.onCloseClicked(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SelectPaymentScreenBinding.inflate(inflater, container, false)
        // The observer is added to the fragment's lifecycle, not the view's. If a later
        // onCreateView adds the same observer again, the registry ignores it.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the adapter before the base class tears down the view, so the fragment holds no
        // adapter across a destroyed view.
        paymentMethodListAdapter = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before setupObservers runs, because observers reach it through
        // safe calls. Any update arriving while it was null would be silently dropped.
        setupPopUpFab()
        setupAdapter()
        setupObservers()

        binding.hailToAppSelectButton.setOnClickListener {
            viewModel.onSelectPaymentClicked()
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupScaleFadeAnimation(this, R.id.selectPaymentScreen)
    }

    private fun setupAdapter() {
        paymentMethodListAdapter = PaymentMethodListRecyclerAdapter(
            requireContext(),
            onItemClicked = { paymentMethod ->
                viewModel.onPaymentMethodClicked(paymentMethod, isVisible)
            },
            onItemSwiped = { lastPosition, position, paymentMethod ->
                viewModel.onPaymentMethodSwiped(lastPosition, position, paymentMethod)
            }
        ).also {
            // Seeds the adapter with the model's current state and list, so content appears before
            // any LiveData emission.
            it.setUiMode(viewModel.state)
            it.setPaymentMethods(viewModel.paymentMethods)
        }

        binding.paymentRecyclerView.apply {
            adapter = paymentMethodListAdapter
            layoutManager = LinearLayoutManager(context)
            // Every scroll of the list calls scrollFix on the pop-up button.
            doOnScrolled { _, _ ->
                binding.popUpFab.scrollFix()
            }
        }
    }

    private fun setupObservers() {
        viewModel.paymentMethodLiveData.observe(viewLifecycleOwner) {
            paymentMethodListAdapter?.setPaymentMethods(it)
        }

        viewModel.emptyWalletWarning.observe(viewLifecycleOwner) {
            // A null warning hides the text view, and a non-null warning shows it with that text.
            binding.walletDescription.visibility = if (it != null) View.VISIBLE else View.GONE
            binding.walletDescription.text = it
        }

        viewModel.updatePopUpFab.observe(viewLifecycleOwner) {
            // The triple's three values are passed to updateFab in order.
            binding.popUpFab.updateFab(it.first, it.second, it.third)
        }

        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            // Only top padding is applied from the model; left, right and bottom are reset to 0.
            binding.root.setPadding(0, it, 0, 0)
        }

        viewModel.setShouldHideToastLiveData.observe(viewLifecycleOwner) {
            setShouldHideToast(it)
        }

        viewModel.addPaymentMethodBackLiveData.observe(viewLifecycleOwner) {
            // The pair's two values are handed to the adapter in order.
            paymentMethodListAdapter?.addPaymentMethodBack(it.first, it.second)
        }

        viewModel.setHailToAppUi.observe(viewLifecycleOwner) {
            updateHailToAppUi(it)
        }

        viewModel.setHailToAppEmptyDescription.observe(viewLifecycleOwner) {
            binding.hailToAppEmptyDescription.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.hailToAppSelectedPayment.observe(viewLifecycleOwner) { paymentMethod ->
            paymentMethodListAdapter?.updateHailToAppSelectedPayment(paymentMethod)
        }

        viewModel.hailToAppSearchOffer.observe(viewLifecycleOwner) { state ->
            binding.hailToAppSelectButton.setState(state)
            // Active or Success hides the pop-up button. Any other state, for example one set
            // after a failed search, shows it again.
            if (state == LoadingButton.State.Active || state == LoadingButton.State.Success) {
                binding.popUpFab.hide()
            } else {
                binding.popUpFab.show()
            }
        }
    }

    private fun setupPopUpFab() {
        binding.popUpFab.listener = object : PopUpFab.Listener {
            override fun onAddPaymentClicked() {
                viewModel.onAddPaymentClicked()
            }

            override fun addCardClicked() {
                viewModel.onCardClicked()
            }

            override fun addAccountClicked() {
                viewModel.onAddAccountClicked()
            }

            override fun addPayPalClicked() {
                viewModel.onAddPayPalClicked()
            }
        }
    }

    private fun updateHailToAppUi(hailToAppUi: SelectPaymentViewModel.HailToAppUi) {
        binding.run {
            selectPaymentTitle.text = hailToAppUi.title

            (selectPaymentTitle.layoutParams as LinearLayout.LayoutParams).apply {
                // The top margin takes hailToAppUi.topMargin, and the left and bottom margins keep
                // their values. The right margin is set to the left value. Reassigning
                // layoutParams makes the view apply the change.
                setMargins(leftMargin, hailToAppUi.topMargin, leftMargin, bottomMargin)
                selectPaymentTitle.layoutParams = this
            }

            // The description, progress and select button become visible here, and nothing in this
            // class hides them again.
            hailToAppDescription.visibility = View.VISIBLE
            hailToAppProgress.visibility = View.VISIBLE

            hailToAppSelectButton.setText(hailToAppUi.buttonText)
            hailToAppSelectButton.visibility = View.VISIBLE
        }
    }
}
