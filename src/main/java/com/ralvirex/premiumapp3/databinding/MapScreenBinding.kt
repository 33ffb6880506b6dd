/*
 * Wraps the map screen layout's root view with no child lookups. bind therefore accepts any View
 * without a cast and does not throw.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class MapScreenBinding private constructor(private val rootView: View) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MapScreenBinding {
            // The parent is used only for layout parameters; adding happens on the next line, and
            // only when the parent is non-null.
            val root = inflater.inflate(R.layout.map_screen, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): MapScreenBinding = MapScreenBinding(rootView)
    }
}
