/*
 * Binds the load-up screen layout. Its root is the app's RevealLayout control, which holds a
 * container, an inner content layout, an icon and a slogan text. inflate creates the tree and bind
 * resolves each child once, so callers keep direct references for the life of the binding.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.RevealLayout

class LoadUpScreenBinding private constructor(
    private val rootView: RevealLayout,
    @JvmField val container: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val icon: ImageView,
    @JvmField val slogan: TextView
) : ViewBinding {

    /**
     * Returning the RevealLayout type lets callers use that control's own methods without a cast.
     */
    override fun getRoot(): RevealLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoadUpScreenBinding {
            val root = inflater.inflate(R.layout.load_up_screen, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws unless the root is a RevealLayout and all four ids are present.
         */
        @JvmStatic
        fun bind(rootView: View): LoadUpScreenBinding = LoadUpScreenBinding(
            rootView as RevealLayout,
            ViewCompat.requireViewById(rootView, R.id.container),
            ViewCompat.requireViewById(rootView, R.id.content),
            ViewCompat.requireViewById(rootView, R.id.icon),
            ViewCompat.requireViewById(rootView, R.id.slogan)
        )
    }
}
