/*
 * Shows the reasons for leaving during account deletion and forwards reason taps, the typed custom
 * reason and button clicks to ReasonForLeavingViewModel, which owns the selection state. The
 * fragment only mirrors that state: LiveData observers set card alphas, enable the delete button
 * and show or hide the free-text field. One card per reason is inflated in onCreateView, before
 * onViewCreated attaches listeners and observers. Two animators built with the fragment fade the
 * free-text field in and out, and toggleOther makes sure only one of them runs at a time.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ReasonForLeavingBinding
import com.ralvirex.premiumapp3.databinding.ReasonToLeaveOptionBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onAfterTextChanged
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.ReasonForLeavingViewModel

class ReasonForLeavingFragment : BaseFragment<ReasonForLeavingBinding>(), View.OnClickListener {

    private val viewModel: ReasonForLeavingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ReasonForLeavingViewModel::class.java)
    }

    /**
     * Built once when the fragment is constructed and reused on every toggle. The start listener
     * makes the field visible before its alpha rises from 0.
     */
    private val fadeInOther: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 350L
        interpolator = DecelerateInterpolator()
        addUpdateListener { animator -> onFadeInOtherUpdate(animator) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                binding.otherReason.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Android calls onAnimationEnd after a cancel as well, so cancelling this fade hides the
     * field. fadeInOther's start listener then shows it again. _binding is used because the fade
     * can end after the view is destroyed.
     */
    private val fadeOutOther: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 350L
        interpolator = DecelerateInterpolator()
        addUpdateListener { animator -> onFadeOutOtherUpdate(animator) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                _binding?.let {
                    it.otherReason.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.reasonBackground,
            R.id.reasonDeleteAccount,
            R.id.reasonCancel,
            R.id.reasonTitle,
            R.id.reasonText,
            R.id.options,
            R.id.otherReason
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReasonForLeavingBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        // The cards are added here, so they already sit in options when the observers registered
        // in onViewCreated walk its children.
        setUpReasons(viewModel.reasons())
        return binding.root
    }

    private fun onFadeInOtherUpdate(animator: ValueAnimator) {
        _binding?.let { safeBinding ->
            safeBinding.otherReason.alpha = animator.animatedValue as Float
        }
    }

    private fun onFadeOutOtherUpdate(animator: ValueAnimator) {
        _binding?.let { safeBinding ->
            safeBinding.otherReason.alpha = animator.animatedValue as Float
        }
    }

    private fun onFadeInCardUpdate(animator: ValueAnimator) {
        _binding?.let { safeBinding ->
            safeBinding.cardOther.alpha = animator.animatedValue as Float
        }
    }

    private fun fadeInOtherCard() {
        // The card fades to full alpha if the view model says the other entry is selected,
        // otherwise to the dimmed 0.6 that the observers also use for unselected cards.
        ValueAnimator.ofFloat(0f, if (viewModel.otherReasonEntrySelectedLiveData.value == true) 1f else 0.6f).apply {
            duration = 350L
            startDelay = 150L
            interpolator = DecelerateInterpolator()
            addUpdateListener { onFadeInCardUpdate(it) }
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    binding.cardOther.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    private fun setUpReasons(values: Map<String, Boolean>) {
        // Inflates only while options holds at most one child, so the reason cards are not added a
        // second time to the same container.
        if (binding.options.childCount > 1) return
        val size = values.entries.size
        values.entries.forEachIndexed { index, entry ->
            val binding = ReasonToLeaveOptionBinding.inflate(
                layoutInflater,
                this.binding.options, false
            )
            binding.text.setText(entry.key)
            // The reason key is stored as the tag. Clicks and the alpha observers identify cards
            // by it, and untagged children of options are skipped.
            binding.card.tag = entry.key
            binding.card.setOnClickListener { onReasonOptionClicked(it) }
            // A selected reason fades to 1, an unselected one to 0.6.
            ValueAnimator.ofFloat(0f, if (entry.value) 1f else 0.6f).apply {
                duration = 350L
                interpolator = DecelerateInterpolator()
                addUpdateListener { onReasonCardAlphaUpdate(binding, it) }
                // The delay shrinks as index grows. With 3 reasons the delays are 450, 300 and 150
                // ms for indices 0, 1 and 2.
                startDelay = ((size - index) * 150L)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        binding.card.visibility = View.VISIBLE
                        // Index 0 has the longest delay, so the other card's fade is chained to
                        // the start of the last reason card, 150 ms after it.
                        if (index == 0) fadeInOtherCard()
                    }
                })
            }.start()
            // Each card is inserted at position 0, so later entries appear above earlier ones.
            // Combined with the delays, the cards appear from the top down, and any child that was
            // already in options stays last.
            this.binding.options.addView(binding.root, 0)
        }
    }

    private fun onReasonCardAlphaUpdate(binding: ReasonToLeaveOptionBinding, animator: ValueAnimator?) {
        binding.card.alpha = animator?.animatedValue as Float
    }

    private fun onReasonOptionClicked(card: View) {
        // The tag is the reason key string set in setUpReasons.
        viewModel.onReasonSelected(card.tag as String)
    }

    //region setup listeners and observers.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListener()
        setupObservers()
    }

    private fun setupListener() {
        binding.apply {
            reasonDeleteAccount.setOnClickListener(this@ReasonForLeavingFragment)
            reasonCancel.setOnClickListener(this@ReasonForLeavingFragment)
            cardOther.setOnClickListener(this@ReasonForLeavingFragment)
            binding.otherReasonText.onAfterTextChanged {
                viewModel.onOtherReasonTextChanged(it)
            }
        }
    }

    override fun onBackKeyPressed() {
        // isVisible is passed so the view model can tell whether this screen is currently showing
        // when back is pressed.
        viewModel.onBackClicked(isVisible)
    }

    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.root.setPadding(
                0, it,
                0, 0
            )
        }
        // The value is ignored. Any emission hides the keyboard.
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            hideKeyboard(binding)
        }
        viewModel.allowCustomReasonEntryLiveData.observe(viewLifecycleOwner) {
            toggleOther(it)
        }
        viewModel.deleteAccountEnabledLiveData.observe(viewLifecycleOwner) {
            binding.reasonDeleteAccount.isEnabled = it
            binding.reasonDeleteAccount.alpha = if (it) 1f else 0.6f
        }
        viewModel.otherReasonEntrySelectedLiveData.observe(viewLifecycleOwner) {
            binding.cardOther.alpha = if (it) 1f else 0.6f
        }

        viewModel.otherReasonLiveData.observe(viewLifecycleOwner) {
            binding.otherReasonText.setText(it)
        }
        // Dims every tagged card except the one whose key equals the emitted reason. Untagged
        // children of options keep their alpha.
        viewModel.clearOtherReasonsLiveData.observe(viewLifecycleOwner) { selectedReason ->
            binding.options.children.forEach {
                if (it.tag != null && it.tag != selectedReason)
                    it.alpha = 0.6f
            }
        }
        // The pair holds a reason key and an alpha. Only the card tagged with that key is changed.
        viewModel.reasonEntryAlphaLiveData.observe(viewLifecycleOwner) { pair ->
            binding.options.children.forEach option@{
                if (it.tag == null || it.tag != pair.first) return@option
                it.alpha = pair.second
            }
        }
    }
    //endregion

    //region onclick
    override fun onClick(v: View?) {
        // Clicks can arrive after the view is destroyed, so _binding is checked. Views are matched
        // by identity against the binding's fields.
        _binding?.run {
            when (v) {
                reasonDeleteAccount -> viewModel.onDeleteAccountClicked()
                reasonCancel -> viewModel.onCancelClicked()
                cardOther -> viewModel.onOtherReasonPressed()
            }
        }

    }

    private fun toggleOther(toShow: Boolean) {
        when {
            // Showing is needed when the field is hidden or still fading out. A running fade-out
            // is cancelled first. Because fadeInOther always runs from 0 to 1, a field at alpha
            // 0.7 mid fade-out jumps to 0 and then fades back up.
            toShow && (binding.otherReason.visibility != View.VISIBLE || fadeOutOther.isStarted) -> {
                if (fadeOutOther.isStarted) fadeOutOther.cancel()
                if (!fadeInOther.isStarted) fadeInOther.start()
            }
            // Hiding mirrors the show case: it acts when the field is visible or still fading in,
            // and fadeOutOther runs from 1 to 0 whatever alpha the field had.
            !toShow && (binding.otherReason.visibility == View.VISIBLE || fadeInOther.isStarted) -> {
                if (fadeInOther.isStarted) fadeInOther.cancel()
                if (!fadeOutOther.isStarted) fadeOutOther.start()
            }
        }
    }
    //endregion

    companion object {
        const val FRAGMENT_TAG = "ReasonForLeavingFragment"
    }
}
