/*
 * Inflates the are_you_sure layout and binds its error text and its confirmDelete and keepAccount
 * buttons.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class AreYouSureBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val error: TextView,
    @JvmField val confirmDelete: Button,
    @JvmField val keepAccount: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AreYouSureBinding {
            val root = inflater.inflate(R.layout.are_you_sure, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AreYouSureBinding = AreYouSureBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.error),
            ViewCompat.requireViewById(rootView, R.id.confirmDelete),
            ViewCompat.requireViewById(rootView, R.id.keepAccount)
        )
    }
}
