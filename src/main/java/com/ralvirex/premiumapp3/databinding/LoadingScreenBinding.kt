/*
 * Binds a FrameLayout-rooted layout that holds one Lottie animation view. The binding is produced
 * either by inflate or by wrapping an existing root with bind.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.ralvirex.premiumapp3.R

class LoadingScreenBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val loadingAnimation: LottieAnimationView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoadingScreenBinding {
            val root = inflater.inflate(R.layout.loading_screen, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The single child is looked up with findViewById on the root. The root itself must be a
         * FrameLayout or the cast throws.
         */
        @JvmStatic
        fun bind(rootView: View): LoadingScreenBinding =
            LoadingScreenBinding(rootView as FrameLayout, rootView.findViewById(R.id.loadingAnimation))
    }
}
