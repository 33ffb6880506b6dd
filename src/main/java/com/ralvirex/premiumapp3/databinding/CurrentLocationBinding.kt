/*
 * Binds the current-location layout: a LinearLayout root with pickup and destination text views
 * and a RecyclerView list. inflate creates the tree and passes it to bind, which does every id
 * lookup, so a binding never exists with a missing child.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class CurrentLocationBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val currentLocationPickup: TextView,
    @JvmField val currentLocationDestination: TextView,
    @JvmField val currentLocationList: RecyclerView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CurrentLocationBinding {
            val root = inflater.inflate(R.layout.current_location, parent, false)
            // With a null parent the safe call skips adding, so attachToParent has no effect.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws when an id is absent from the inflated tree.
         */
        @JvmStatic
        fun bind(rootView: View): CurrentLocationBinding = CurrentLocationBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.currentLocationPickup),
            ViewCompat.requireViewById(rootView, R.id.currentLocationDestination),
            ViewCompat.requireViewById(rootView, R.id.currentLocationList)
        )
    }
}
