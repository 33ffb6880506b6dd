/*
 * Binds the pay-at-end layout: a FrameLayout root holding the fare text, tip and CV2 input fields,
 * a payment method text, an error text, a pay button and the app's CustomPayWebView. bind resolves
 * all seven children in one pass, so the caller reads the inputs and drives the web view through
 * typed fields.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView

class PayAtEndBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val payAtEndFare: TextView,
    @JvmField val payAtEndTip: EditText,
    @JvmField val payAtEndMethod: TextView,
    @JvmField val payAtEndCv2: EditText,
    @JvmField val payAtEndError: TextView,
    @JvmField val payAtEndButton: Button,
    @JvmField val payAtEndWebView: CustomPayWebView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PayAtEndBinding {
            val root = inflater.inflate(R.layout.pay_at_end, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * payAtEndTip and payAtEndCv2 are both EditText, and the three TextViews share a type too.
         * Ids swapped within either group would compile and bind silently, while any other
         * mismatch fails with ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): PayAtEndBinding = PayAtEndBinding(
            rootView as FrameLayout,
            ViewCompat.requireViewById(rootView, R.id.payAtEndFare),
            ViewCompat.requireViewById(rootView, R.id.payAtEndTip),
            ViewCompat.requireViewById(rootView, R.id.payAtEndMethod),
            ViewCompat.requireViewById(rootView, R.id.payAtEndCv2),
            ViewCompat.requireViewById(rootView, R.id.payAtEndError),
            ViewCompat.requireViewById(rootView, R.id.payAtEndButton),
            ViewCompat.requireViewById(rootView, R.id.payAtEndWebView)
        )
    }
}
