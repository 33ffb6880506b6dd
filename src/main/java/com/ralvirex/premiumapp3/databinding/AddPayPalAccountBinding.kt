/*
 * Inflates the add_paypal_account layout and binds its message, sub-message, error text and button
 * in one step.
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

class AddPayPalAccountBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val addPayPalMessage: TextView,
    @JvmField val addPayPalSubMessage: TextView,
    @JvmField val addPayPalError: TextView,
    @JvmField val addPayPalButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddPayPalAccountBinding {
            // parent is passed only so the root gets layout params that fit it; attaching waits
            // for the next line, which keeps the returned view the layout root.
            val root = inflater.inflate(R.layout.add_paypal_account, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * bind also works on a view inflated by other means, as long as its root is a LinearLayout
         * holding all four ids.
         */
        @JvmStatic
        fun bind(rootView: View): AddPayPalAccountBinding = AddPayPalAccountBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.addPayPalMessage),
            ViewCompat.requireViewById(rootView, R.id.addPayPalSubMessage),
            ViewCompat.requireViewById(rootView, R.id.addPayPalError),
            ViewCompat.requireViewById(rootView, R.id.addPayPalButton)
        )
    }
}
