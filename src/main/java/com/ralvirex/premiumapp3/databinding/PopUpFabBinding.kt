/*
 * Inflates the pop-up FAB layout straight into a ViewGroup owned by the caller. It then binds the
 * popUpFabCard, popUpFabAccount and popUpFabPayPal buttons and the floating action button found
 * there.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralvirex.premiumapp3.R

class PopUpFabBinding private constructor(
    private val rootView: ViewGroup,
    @JvmField val popUpFabCard: Button,
    @JvmField val popUpFabAccount: Button,
    @JvmField val popUpFabPayPal: Button,
    @JvmField val popUpFabButton: FloatingActionButton
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): PopUpFabBinding {
            // With a non-null parent and no flag, inflate attaches the new views and returns the
            // parent. bind therefore receives the parent, which becomes this binding's root.
            inflater.inflate(R.layout.pop_up_fab, parent)
            return bind(parent)
        }

        /**
         * Lookups search the whole given root. If the parent already holds a view with one of
         * these ids, that view may be found instead.
         */
        @JvmStatic
        fun bind(rootView: View): PopUpFabBinding = PopUpFabBinding(
            rootView as ViewGroup,
            ViewCompat.requireViewById(rootView, R.id.popUpFabCard),
            ViewCompat.requireViewById(rootView, R.id.popUpFabAccount),
            ViewCompat.requireViewById(rootView, R.id.popUpFabPayPal),
            ViewCompat.requireViewById(rootView, R.id.popUpFabButton)
        )
    }
}
