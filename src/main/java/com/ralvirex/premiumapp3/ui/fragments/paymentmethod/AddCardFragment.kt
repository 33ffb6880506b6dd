/*
 * Runs the add-card screen in one of three modes, picked by the settings' credit card provider:
 * myPOS, Stripe, or the built-in form driven by AddCardController. In the built-in mode,
 * AddCardController answers through LiveData: per-field errors, a saving flag, a general error, a
 * 3-D Secure page or a PayPal approval URL. The last two swap the form for the web view. For
 * myPOS, the add button launches an external activity whose result goes to MyPosController. For
 * Stripe, the card fields and button are hidden and presentationController is asked to show the
 * Stripe form. That form is removed by tag when this view is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments.paymentmethod

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddCardScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.registration.AddCardController
import com.ralvirex.premiumapp3.services.registration.AddCardController.Field
import com.ralvirex.premiumapp3.services.registration.RegistrationClickListener
import com.ralvirex.premiumapp3.services.wallets.MyPosController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.viewmodels.paymentmethod.AddMyPosCardViewModel

/**
 * A card's name, number, expiry and security code, then the bank's 3-D Secure page where it asks for one; or, where
 * the settings choose myPOS, myPOS's own card screen, or Stripe's card form.
 */
class AddCardFragment : BaseFragment<AddCardScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "AddCardFragment"
        private const val USE_CASE = "USE_CASE"

        /**
         * UseCase goes into the bundle as a Serializable and comes back through a cast in useCase.
         */
        fun newInstance(useCase: UseCase) = AddCardFragment().apply { arguments = bundleOf(USE_CASE to useCase) }

        /** The add and skip buttons (RegistrationClickListener's case 2). */
        @JvmStatic
        fun onAddCardClick(fragment: AddCardFragment, binding: AddCardScreenBinding, view: View) {
            // Skip is checked first, so it works whatever the provider.
            if (view.id == R.id.addCardSkip) {
                fragment.controller.skip()
                return
            }
            // For myPOS, none of the typed fields are read, because the card is entered in the
            // launched activity.
            if (fragment.provider == CreditCardProvider.MyPos) {
                fragment.myPosLauncher.launch(MyPosController.myPosIntent)
                return
            }
            // The billing address is collected on every add, whether or not its section is
            // visible. getOrNull followed by orEmpty turns a spinner position with no matching id,
            // such as -1 when nothing is selected, into an empty country instead of an exception.
            val address = AddCardController.BillingAddress(
                binding.addCardAddressLine1.getText(), binding.addCardAddressLine2.getText(), binding.addCardTown.getText(),
                binding.addCardCounty.getText(), binding.addCardPostcode.getText(),
                fragment.controller.countryIds.getOrNull(binding.addCardCountry.selectedItemPosition).orEmpty()
            )
            // The root view's current height and width are sent along with the card details.
            fragment.controller.addCard(
                binding.addCardName.getText(), binding.addCardNumber.getText(), binding.addCardExpiry.getText(),
                binding.addCardCv2.getText(), binding.root.height, binding.root.width, address
            )
        }
    }

    override val fragmentTag: String = FRAGMENT_TAG

    /**
     * getSerializable returns null when the fragment was not made through newInstance, and the
     * cast then throws.
     */
    private val useCase by lazy(LazyThreadSafetyMode.NONE) { requireArguments().getSerializable(USE_CASE) as UseCase }

    /**
     * The controller is constructed directly rather than through ViewModelProvider. Each fragment
     * instance gets a new one, so unlike myPosViewModel it does not outlive a configuration
     * change.
     */
    private val controller by lazy(LazyThreadSafetyMode.NONE) { AddCardController(useCase) }

    /**
     * The provider is read once per fragment instance, so a later change to the setting does not
     * reach a screen that is already open.
     */
    private val provider by lazy(LazyThreadSafetyMode.NONE) { presentationController.settingsController.creditCardProvider }

    private val myPosViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this)[AddMyPosCardViewModel::class.java] }

    /**
     * registerForActivityResult has to be called before the fragment is created, which is why it
     * sits in a property initializer rather than in onViewCreated.
     */
    private val myPosLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        MyPosController.checkMyPosResponse(it)
    }

    /**
     * This is a getter, so it is worked out on each read. Registering a card gives no back
     * navigation, and every other use case gives back.
     */
    override val navigationMode
        get() = if (useCase == UseCase.RegisterCard) EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
        else EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddCardScreenBinding.inflate(inflater, container, false)
        // Only one of myPosViewModel or controller receives lifecycle events, and for Stripe
        // neither does. The controller is still created and observed below in every mode.
        when (provider) {
            CreditCardProvider.MyPos -> lifecycle.addObserver(myPosViewModel)
            CreditCardProvider.Stripe -> Unit
            else -> lifecycle.addObserver(controller)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setPadding(0, presentationController.topInset, 0, 0)
        binding.addCardNumber.allowOnlyAlphaNumericCharacters()
        binding.addCardExpiry.allowOnlyAlphaNumericCharacters()
        // Skip and billing-address visibility are fixed once, from the controller, when the view
        // is created.
        binding.addCardSkip.visibility = if (controller.canSkip) View.VISIBLE else View.GONE
        binding.addCardBillingAddress.visibility = if (controller.isPayPal) View.VISIBLE else View.GONE
        // The spinner lists the raw ids, so a spinner position is also an index into countryIds,
        // which onAddCardClick relies on.
        binding.addCardCountry.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, controller.countryIds)
        // Both buttons get the same kind of listener with the same number. onAddCardClick tells
        // them apart by the clicked view's id.
        binding.addCardButton.setOnClickListener(RegistrationClickListener(this, binding, 2))
        binding.addCardSkip.setOnClickListener(RegistrationClickListener(this, binding, 2))
        // The web view reports back to the same controller that supplies its 3-D Secure page.
        binding.addCardWebView.listener = controller

        // Each error pair names one of the four fields and gives a string resource id. The when is
        // used as a value, so it must cover every Field, and a new Field value fails to compile
        // until it is mapped here.
        controller.fieldErrorLiveData.observe(viewLifecycleOwner) { (field, message) ->
            val view = when (field) {
                Field.NAME -> binding.addCardName
                Field.NUMBER -> binding.addCardNumber
                Field.EXPIRY -> binding.addCardExpiry
                Field.CV2 -> binding.addCardCv2
            }
            view.setError(getString(message))
        }
        controller.savingLiveData.observe(viewLifecycleOwner) { binding.addCardButton.isEnabled = !it }
        // One renderer is shared by the controller's errors and, in myPOS mode, myPosViewModel's
        // errors, so whichever posts last owns the line.
        val showError = { error: String? ->
            binding.addCardError.text = error
            binding.addCardError.visibility = if (error == null) View.GONE else View.VISIBLE
        }
        controller.errorLiveData.observe(viewLifecycleOwner, showError)
        if (provider == CreditCardProvider.MyPos) {
            // myPOS hides the card fields but keeps the add button, because that button launches
            // the myPOS activity.
            listOf(binding.addCardName, binding.addCardNumber, binding.addCardExpiry, binding.addCardCv2).forEach { it.visibility = View.GONE }
            myPosViewModel.errorLiveData.observe(viewLifecycleOwner, showError)
        }
        if (provider == CreditCardProvider.Stripe) {
            // Stripe hides the add button as well, since the Stripe form has its own.
            listOf(binding.addCardName, binding.addCardNumber, binding.addCardExpiry, binding.addCardCv2, binding.addCardButton)
                .forEach { it.visibility = View.GONE }
            presentationController.showStripeAddCard(useCase)
        }
        controller.threeDSecureLiveData.observe(viewLifecycleOwner) { page ->
            binding.addCardForm.visibility = if (page == null) View.VISIBLE else View.GONE
            binding.addCardWebView.visibility = if (page == null) View.GONE else View.VISIBLE
            page?.let { (url, body) -> binding.addCardWebView.authorize(url, body) }
        }
        controller.payPalApprovalLiveData.observe(viewLifecycleOwner) { url ->
            binding.addCardForm.visibility = if (url == null) View.VISIBLE else View.GONE
            binding.addCardWebView.visibility = if (url == null) View.GONE else View.VISIBLE
            url ?: return@observe
            // A new client is set for each approval URL and replaces the previous one. Every page
            // that starts loading is reported to controller.onPayPalPage.
            binding.addCardWebView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    url?.let { controller.onPayPalPage(it) }
                }
            }
            binding.addCardWebView.loadUrl(url)
        }
    }

    /** Stripe's form goes with the screen. */
    override fun onDestroyView() {
        parentFragmentManager.findFragmentByTag(AddStripeCardFragment.FRAGMENT_TAG)?.let {
            // commitAllowingStateLoss is used because this can run after the state has been saved,
            // when a plain commit would throw.
            parentFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        super.onDestroyView()
    }

    /** An expired card that the screen was opened to replace stays marked only while the screen is open. */
    override fun onDestroy() {
        // isRemoving is false when the fragment is destroyed for a configuration change, so the
        // scope stays open across rotation and closes only when the screen actually goes.
        if (isRemoving) Bootstrap.close(Bootstrap.EXPIRED_CARD_SCOPE)
        super.onDestroy()
    }
}
