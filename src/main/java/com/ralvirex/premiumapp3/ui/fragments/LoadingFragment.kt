/*
 * Shows or hides a full-screen loading animation according to LoadingController. The starting
 * visibility comes from LoadingController.isLoading() in onStart. While the fragment is started,
 * Bus show and dismiss events toggle it. On creation, each of the animation's five named dot
 * layers gets a colour callback built from the app's secondary colour.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.LoadingScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_SHOW
import com.ralvirex.premiumapp3.services.LoadingController
import com.ralvirex.premiumapp3.ui.controls.LoadingValueCallback
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The overlay that covers and blocks the screen while LoadingController reports work in progress.
 */
class LoadingFragment : BaseFragment<LoadingScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "LoadingFragment"

        /**
         * Lottie layer names; each becomes the root of a KeyPath in onCreateView.
         */
        private val DOTS = listOf("primary", "secondary", "tertiary", "quaternary", "quinary")

        /**
         * All five of these getters return the colour unchanged and do not read frameInfo.
         */
        @JvmStatic
        fun getPrimaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color

        @JvmStatic
        fun getSecondaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color

        @JvmStatic
        fun getTertiaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color

        @JvmStatic
        fun getQuaternaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color

        @JvmStatic
        fun getQuinaryLottieValue(color: Int, frameInfo: LottieFrameInfo<*>): Any = color
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoadingScreenBinding.inflate(inflater, container, false)
        val color = ContextCompat.getColor(requireContext(), R.color.secondary)
        // The "**" pattern matches every layer nested under the dot, so the whole dot takes the
        // callback; the second argument runs from 3 to 7 for the five dots in order.
        DOTS.forEachIndexed { i, dot ->
            binding.loadingAnimation.addValueCallback<Any>(KeyPath(dot, "**"), LottieProperty.COLOR, LoadingValueCallback(color, 3 + i))
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Events sent while the fragment was stopped were not received, so visibility is taken
        // from the controller's current state before registering.
        binding.root.visibility = if (LoadingController.isLoading()) View.VISIBLE else View.GONE
        Bus.registerSubscriber(this)
    }

    override fun onStop() {
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    /**
     * MAIN thread mode makes the view change on the main thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_PROGRESS_VIEW_SHOW) {
        binding.root.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_PROGRESS_VIEW_DISMISS) {
        binding.root.visibility = View.GONE
    }
}
