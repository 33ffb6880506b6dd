/*
 * A floating action button that shows one of three navigation icons and can raise or flatten its
 * shadow. imageState starts at -1, which matches no constant, so the first setImageState always
 * sets an image; later calls with the same state return early. Any state other than 0 or 1 shows
 * the back arrow.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralvirex.premiumapp3.R

class NavigationButton(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {

    companion object {
        const val STATE_HAMBURGER = 0
        const val STATE_CLOSE = 1
        const val STATE_BACK_ARROW = 2
        /**
         * Raised elevation in dp; elevate converts it to pixels, for example 6 × 3.0 = 18 px.
         */
        private const val ELEVATION_DP = 6
    }

    private var imageState = -1

    /**
     * With animate, a changed image fades in while the button is shown.
     */
    fun setImageState(state: Int, animate: Boolean) {
        if (state == imageState) return
        imageState = state
        setImageResource(
            when (state) {
                STATE_HAMBURGER -> R.drawable.nav_hamburger
                STATE_CLOSE -> R.drawable.nav_close
                else -> R.drawable.nav_back_arrow
            }
        )
        // isOrWillBeShown skips the fade while the button is hidden or hiding.
        if (animate && isOrWillBeShown) {
            alpha = 0f
            animate().alpha(1f).start()
        }
    }

    fun elevate() {
        compatElevation = ELEVATION_DP * resources.displayMetrics.density
    }

    fun flat() {
        compatElevation = 0f
    }
}
