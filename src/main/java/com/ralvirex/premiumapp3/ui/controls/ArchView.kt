/*
 * An abstract view whose companion turns each update from a ValueAnimator into a redraw request;
 * the animator argument is ignored.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.view.View

abstract class ArchView(context: Context) : View(context) {
    companion object {
        @JvmStatic
        fun onAnimationUpdate(view: ArchView, animator: ValueAnimator) = view.invalidate()
    }
}
