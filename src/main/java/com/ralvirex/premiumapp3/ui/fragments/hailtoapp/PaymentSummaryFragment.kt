/*
 * Shows the payment summary screen (payment method, pre-auth amount and the Pay now button) and
 * hosts a WebView for the 3-D Secure page, with the view model deciding what happens. onCreateView
 * inflates the binding and attaches the view model to the fragment lifecycle. onViewCreated then
 * registers the layout listener, configures the WebView, wires the LiveData observers and sets up
 * the button. Observers push the view model's state into views, load the URLs it asks for, and
 * cross-fade the summary and web layers according to ThreeDSecureState.
 */
package com.ralvirex.premiumapp3.ui.fragments.hailtoapp

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PaymentSummaryScreenBinding
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PaymentController.ThreeDSecureState
import com.ralvirex.premiumapp3.ui.controls.LoadingButton
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.hailtoapp.PaymentSummaryViewModel
import com.mikepenz.iconics.utils.colorInt

/**
 * Implements OnGlobalLayoutListener so the fragment itself can be added to the view tree and
 * report the WebView size on each layout pass.
 */
class PaymentSummaryFragment : BaseFragment<PaymentSummaryScreenBinding>(),
    ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        const val FRAGMENT_TAG: String = "PaymentSummary"
        /**
         * Duration in milliseconds shared by all four fade methods.
         */
        private const val ANIM_DURATION = 170L
        private const val VISIBLE_ALPHA = 1f
        private const val HIDDEN_ALPHA = 0f
    }

    /**
     * The running fade for each layer is kept so that a new fade of the same layer can cancel it
     * first, rather than two animators writing alpha at once.
     */
    private var webFadeAnimation: ObjectAnimator? = null
    private var contentFadeAnimation: ObjectAnimator? = null
    override val fragmentTag: String = FRAGMENT_TAG
    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access; NONE
     * skips locking because access happens on the main thread.
     */
    private val viewModel: PaymentSummaryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PaymentSummaryViewModel::class.java]
    }

    /**
     * Registered as a property initialiser so it exists before the fragment is created, which the
     * Activity Result API requires; each result is forwarded to onGooglePayResult.
     */
    private val judoGooglePayResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onGooglePayResult(result) }


    /**
     * One client for the fragment's lifetime; its timeout is restarted after every page load
     * requested in setupObservers.
     */
    private val webClient = PaymentController.PaymentWebClient()
    override fun onBackKeyPressed() {
        // The current isVisible value is passed so the view model can treat the key differently
        // when the fragment is not on screen.
        viewModel.onBackClicked(isVisible)
    }

    override fun onClosedPressed() {
        viewModel.onClosedClicked(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container; the returned root is attached by the
        // fragment manager.
        _binding = PaymentSummaryScreenBinding.inflate(inflater, container, false)
        // Observes the fragment lifecycle, not the view lifecycle, so the view model sees the same
        // events across view recreations.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onGlobalLayout() {
        // Called on every layout pass of the whole tree; passes while hidden are ignored, and the
        // safe calls make a pass with no binding do nothing. Height is sent first, then width.
        if (!isVisible) return
        _binding?.threeDSecurePage?.let {
            viewModel.onGlobalLayout(it.height, it.width)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
        // The WebView client is installed before the observers exist, so no load requested through
        // showThreeDSecurePage can run without it.
        setup3DSecure()
        setupObservers()
        setupPayButton()
    }

    override fun setupAnimations() {
        AnimationUtility.setupScaleFadeAnimation(this, R.id.paymentSummaryScreen)
    }

    private fun hideContent() {
        // The check uses visibility, not alpha; during a fade-in the view is already VISIBLE, so a
        // hide still runs and cancels that fade.
        if (binding.paymentSummaryScreen.visibility == View.INVISIBLE) return
        contentFadeAnimation?.cancel()
        // With a single target value, the animation starts from the current alpha, so an
        // interrupted fade-in continues down from wherever it stopped.
        val animator = ObjectAnimator.ofFloat(
            binding.paymentSummaryScreen,
            View.ALPHA,
            HIDDEN_ALPHA
        ).apply {
            duration = ANIM_DURATION
            interpolator = AccelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Setting INVISIBLE at the end stops the faded layer from taking touches;
                    // _binding is read with a safe call because the fade can end after the view is
                    // destroyed.
                    _binding?.paymentSummaryScreen?.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
        contentFadeAnimation = animator
    }

    private fun hideWeb() {
        // Same rules as hideContent, applied to the web layer and its own animator.
        if (binding.webLayout.visibility == View.INVISIBLE) return
        webFadeAnimation?.cancel()
        val animator = ObjectAnimator.ofFloat(
            binding.webLayout,
            View.ALPHA,
            HIDDEN_ALPHA
        ).apply {
            duration = ANIM_DURATION
            interpolator = AccelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    _binding?.webLayout?.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
        webFadeAnimation = animator
    }

    private fun onGooglePayResult(result: ActivityResult) {
        viewModel.onJudoGooglePayResult(result)
    }

    private fun setPaymentUi(ui: PaymentSummaryViewModel.PaymentUi) {
        binding.apply {
            paymentName.text = ui.name
            paymentDescription.text = ui.description
            // The icon is set only when the view already holds an icon drawable; otherwise the
            // line does nothing.
            paymentIcon.icon?.icon = ui.icon
            // Google Pay uses a separate icon view, so exactly one of the two icons is shown.
            paymentIcon.isVisible = !ui.isGooglePay
            paymentGoogleIcon.isVisible = ui.isGooglePay
            paymentDefaultIcon.isVisible = ui.isDefault

            paymentName.setTextColor(ui.accentColour)
            paymentDescription.setTextColor(ui.descriptionColour)
            paymentIcon.icon?.colorInt = ui.accentColour
            paymentSummaryPaymentDivider.setBackgroundColor(ui.accentColour)
            paymentDefaultIcon.icon?.colorInt = ui.accentColour
            paymentCard.setCardBackgroundColor(ui.backgroundColour)

            // For an account payment the description and pre-auth card are hidden; for other
            // payments these views are left as they are.
            if (ui.isAccount) {
                description.visibility = View.GONE
                preAuthCard.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setup3DSecure() {
        // JavaScript is enabled for the loaded page; pinch zoom is allowed while the on-screen
        // zoom buttons stay hidden, and overview mode fits the page width to the view.
        binding.threeDSecurePage.apply {
            webViewClient = this@PaymentSummaryFragment.webClient
            settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
                setSupportZoom(true)
                loadWithOverviewMode = true
                builtInZoomControls = true
                displayZoomControls = false
            }
        }
    }

    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            // Only the top padding comes from the view model; left, right and bottom are reset to
            // zero.
            binding.root.setPadding(0, it, 0, 0)
        }

        viewModel.setPreAuthText.observe(viewLifecycleOwner) {
            binding.preAuthAmount.text = it
        }

        viewModel.setPaymentUi.observe(viewLifecycleOwner) {
            setPaymentUi(it)
        }

        viewModel.paymentSummaryState.observe(viewLifecycleOwner) {
            // Only Active and Success pass through unchanged; every other state shows the button
            // as InActive.
            when (it) {
                LoadingButton.State.Active -> binding.payButton.setState(LoadingButton.State.Active)
                LoadingButton.State.Success -> binding.payButton.setState(LoadingButton.State.Success)
                else -> binding.payButton.setState(LoadingButton.State.InActive)
            }
        }

        // The event payload is not read; each emission starts the Judo payment with the current
        // activity, and its result comes back through judoGooglePayResultLauncher.
        viewModel.startInAppPurchase.observe(viewLifecycleOwner) { event ->
            viewModel.takeJudoPayment(requireActivity(), judoGooglePayResultLauncher)
        }

        viewModel.showThreeDSecurePage.observe(viewLifecycleOwner) { event ->
            event ?: return@observe

            // When the event carries POST data the URL is posted with it; otherwise a plain GET
            // load is made. The timeout is started after either kind of load.
            event.data?.let {
                binding.threeDSecurePage.postUrl(event.url, it)
            } ?: binding.threeDSecurePage.loadUrl(event.url)
            webClient.startTimeout()
        }

        // While a page loads, both layers are hidden. Once it has loaded, only the web layer
        // shows. Timeout or finish brings back the summary. Failure stops the load, hides the web
        // layer and brings back the summary, so that Pay now can be tried again.
        viewModel.threeDSecureState.observe(viewLifecycleOwner) { state ->
            state ?: return@observe
            when (state) {
                ThreeDSecureState.LoadFinished -> {
                    showWeb()
                    hideContent()
                }
                ThreeDSecureState.LoadStarted -> {
                    hideWeb()
                    hideContent()
                }
                ThreeDSecureState.TimeOut, ThreeDSecureState.Finished -> {
                    hideWeb()
                    showContent()
                }
                ThreeDSecureState.Failed -> {
                    // Loading is stopped only on failure; on TimeOut and Finished the page is just
                    // hidden.
                    binding.threeDSecurePage.stopLoading()
                    hideWeb()
                    showContent()
                }
                else -> {}
            }
        }
    }

    private fun setupPayButton() {
        binding.apply {
            payButton.apply {
                // The label is set on each view creation because the view is rebuilt with the
                // fragment's view.
                setText(getString(R.string.pay_now))
                setOnClickListener(::onPayButtonClicked)
            }
        }
    }

    /**
     * The unused View parameter lets the function reference match the OnClickListener signature.
     */
    private fun onPayButtonClicked(view: View) {
        viewModel.onPayClicked()
    }

    private fun showContent() {
        // A layer that is still fading out reports VISIBLE, so this returns early and that
        // fade-out is not reversed.
        if (binding.paymentSummaryScreen.visibility == View.VISIBLE) return
        contentFadeAnimation?.cancel()
        val animator = ObjectAnimator.ofFloat(
            binding.paymentSummaryScreen, View.ALPHA, VISIBLE_ALPHA
        ).apply {
            duration = ANIM_DURATION
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Visibility is restored when the fade starts so the rising alpha is seen;
                    // nothing happens at the end because the target alpha is already fully
                    // visible.
                    _binding?.paymentSummaryScreen?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
        contentFadeAnimation = animator
    }

    private fun showWeb() {
        // Same rules as showContent, applied to the web layer and its own animator.
        if (binding.webLayout.visibility == View.VISIBLE) return
        webFadeAnimation?.cancel()
        val animator = ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, VISIBLE_ALPHA).apply {
            duration = ANIM_DURATION
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    _binding?.webLayout?.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
        webFadeAnimation = animator
    }
}
