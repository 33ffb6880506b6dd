/*
 * An abstract view whose companion turns updates from three separate animators into redraws;
 * runPendingTask returns Unit and does nothing.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.view.View

abstract class HighlightView(context: Context) : View(context) {
    companion object {
        /**
         * All three handlers ignore the animator and only invalidate, so it makes no difference
         * here which animator fired.
         */
        @JvmStatic
        fun onPrimaryAnimationUpdate(view: HighlightView, animator: ValueAnimator) = view.invalidate()

        @JvmStatic
        fun onSecondaryAnimationUpdate(view: HighlightView, animator: ValueAnimator) = view.invalidate()

        @JvmStatic
        fun onTertiaryAnimationUpdate(view: HighlightView, animator: ValueAnimator) = view.invalidate()

        @JvmStatic
        fun runPendingTask() = Unit
    }
}
